/*
 * Supplies the one shared AppEventsManager. The first getInstance_ call builds it on the
 * application context rather than the caller's, and every later call returns that same object
 * whatever context it passes.
 */
package privevik.info.beans;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppEventsManager_
    extends AppEventsManager
{

    private static AppEventsManager_ sInstance;
    private Context context;

    private AppEventsManager_(Context context) {
        this.context = context;
    }

    public static AppEventsManager_ getInstance_(Context context) {
        if (sInstance == null) {
            // The current view-change notifier is replaced with null while the instance is built
            // and put back afterwards, so construction runs with no notifier attached.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            sInstance = new AppEventsManager_(context.getApplicationContext());
            sInstance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return sInstance;
    }

    private void init() {
    }

}
