package privevik.info.ui.base;

import android.app.Activity;

/**
 * Interface for processing different code with
 * activity after reaching it.
 */
@FunctionalInterface
public interface ActivityAction<T extends Activity> {
    /**
     * Runs with the activity already cast to T, so it can reach that type's views and methods.
     */
    void call(T activity);
}
