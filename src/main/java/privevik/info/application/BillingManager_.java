/*
 * Lazily creates the one BillingManager instance with the application context and injects the
 * application and object mapper into it. Later calls return the same object, whatever context they
 * pass. Construction runs with the view-change notifier cleared, and the previous notifier is
 * restored afterwards.
 */
package privevik.info.application;

import android.content.Context;

import privevik.info.beans.ObjectMapperBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillingManager_
        extends BillingManager {

    private Context context;

    private static BillingManager_ instance;

    private BillingManager_(Context context) {
        this.context = context;
    }

    public static BillingManager_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new BillingManager_(context.getApplicationContext());
            instance.injectBeans();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void injectBeans() {
        app = RatesApplication_.getInstance();
        objectMapperBean = ObjectMapperBean_.getInstance_(context);
    }
}
