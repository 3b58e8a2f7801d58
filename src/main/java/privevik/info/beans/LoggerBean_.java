/*
 * Supplies the one shared LoggerBean. The first getInstance_ call builds it on the application
 * context and injects the application object, and every later call returns that instance. It has
 * no rebind, so its injected field is set only once.
 */
package privevik.info.beans;

import android.content.Context;

import privevik.info.application.RatesApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoggerBean_
    extends LoggerBean
{

    private static LoggerBean_ sInstance;
    private Context context;

    private LoggerBean_(Context context) {
        this.context = context;
    }

    public static LoggerBean_ getInstance_(Context context) {
        if (sInstance == null) {
            // The notifier is cleared while the bean is built and then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            sInstance = new LoggerBean_(context.getApplicationContext());
            sInstance.injectBeans();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return sInstance;
    }

    private void injectBeans() {
        app = (RatesApplication_.getInstance());
    }

}
