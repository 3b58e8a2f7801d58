/*
 * Reports errors in two places. Each e overload writes to logcat under the tag "LOG_E: " plus the
 * class name, then sends the same message to the application's analytics as a bundle. Every
 * bundle-building logEvent overload ends in logEvent(Bundle), which logs under the fixed event
 * name select_content.
 */
package privevik.info.beans;

import android.os.Bundle;
import android.util.Log;

import privevik.info.application.RatesApplication;

import java.util.Arrays;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class LoggerBean {

    @App
    RatesApplication app;

    public void e(Class cls, String message) {
        Log.e("LOG_E: " + cls.getName(), message);
        logEvent(cls, message);
    }

    public void e(Class cls, String message, Throwable throwable) {
        Log.e("LOG_E: " + cls.getName(), message, throwable);
        logEvent(cls, message, throwable);
    }

    public void logEvent(Class cls, String message) {
        Bundle bundle = new Bundle();
        // getCanonicalName returns null for anonymous and local classes, while the logcat tag uses
        // getName, which always has a value.
        bundle.putString("class", cls.getCanonicalName());
        bundle.putString("message", message);
        logEvent(bundle);
    }

    public void logEvent(Class cls, String message, Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("class", cls.getCanonicalName());
        bundle.putString("message", message);
        // Only the stack frames are recorded, joined by Arrays.toString into one bracketed,
        // comma-separated string. The throwable's own message and type are not added to the
        // bundle.
        bundle.putString("throwable", Arrays.toString(throwable.getStackTrace()));
        logEvent(bundle);
    }

    public void logEvent(Bundle bundle) {
        app.getAnalytics().logEvent("select_content", bundle);
    }
}
