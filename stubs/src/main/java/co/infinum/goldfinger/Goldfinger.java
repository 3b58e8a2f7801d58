// Stand-in for the Goldfinger fingerprint library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package co.infinum.goldfinger;

import android.content.Context;

/**
 * It plays a device's fingerprint sensor: there is no sensor unless a test sets
 * fingerprintHardware (and fingerprintEnrolled for an enrolled finger); while an authentication
 * waits, a test touches the sensor with touchSensor.
 */
public class Goldfinger {

    /**
     * Test hooks: the device has a fingerprint sensor / an enrolled finger. Nothing in the app sets
     * them.
     */
    public static boolean fingerprintHardware;
    public static boolean fingerprintEnrolled;

    private static Callback waiting;

    private Goldfinger() {
    }

    public boolean hasFingerprintHardware() {
        return fingerprintHardware;
    }

    public boolean hasEnrolledFingerprint() {
        return fingerprintHardware && fingerprintEnrolled;
    }

    /**
     * Waits for a finger; without a sensor and an enrolled finger it fails at once.
     */
    public void authenticate(Callback callback) {
        if (!hasEnrolledFingerprint()) {
            callback.onError(Error.FAILURE);
            return;
        }
        waiting = callback;
    }

    public void cancel() {
        Callback callback = waiting;
        waiting = null;
        if (callback != null)
            callback.onError(Error.CANCELED);
    }

    /**
     * Test hook: a finger on the sensor. An enrolled finger ends the waiting authentication with
     * success; any other is reported as a failure and the authentication keeps waiting.
     */
    public static void touchSensor(boolean enrolledFinger) {
        Callback callback = waiting;
        if (callback == null)
            return;
        if (enrolledFinger) {
            waiting = null;
            callback.onSuccess("");
        } else {
            callback.onError(Error.FAILURE);
        }
    }

    public interface Callback {

        void onSuccess(String value);

        void onError(Error error);
    }

    public static class Builder {

        private final Context context;
        private boolean logEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Goldfinger build() {
            return new Goldfinger();
        }
    }
}
