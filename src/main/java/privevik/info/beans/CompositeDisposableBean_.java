/*
 * Provides the single CompositeDisposableBean. The first getInstance_ call creates it on the
 * application context and runs the empty init. Later calls return that same instance whatever
 * context is given, so all callers share one set of disposables.
 */
package privevik.info.beans;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompositeDisposableBean_
    extends CompositeDisposableBean
{

    private static CompositeDisposableBean_ sInstance;
    private Context context;

    private CompositeDisposableBean_(Context context) {
        this.context = context;
    }

    public static CompositeDisposableBean_ getInstance_(Context context) {
        if (sInstance == null) {
            // The notifier is detached during construction and the previous one is restored right
            // after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            sInstance = new CompositeDisposableBean_(context.getApplicationContext());
            sInstance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return sInstance;
    }

    private void init() {
    }

}
