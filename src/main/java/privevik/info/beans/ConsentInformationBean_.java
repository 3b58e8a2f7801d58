/*
 * Creates a new ConsentInformationBean on each getInstance_ call and fills its fields: the
 * application object, plus the shared SettingsManager and LoggerBean, both looked up with the
 * given context. rebind swaps the context on an existing instance and repeats the injection.
 */
package privevik.info.beans;

import android.content.Context;

import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

public final class ConsentInformationBean_
    extends ConsentInformationBean
{

    private Context context2;

    private ConsentInformationBean_(Context context) {
        context2 = context;
        injectBeans();
    }

    public static ConsentInformationBean_ getInstance_(Context context) {
        return new ConsentInformationBean_(context);
    }

    private void injectBeans() {
        app = (RatesApplication_.getInstance());
        settingsManager = (SettingsManager_.getInstance_(context2));
        logger = (LoggerBean_.getInstance_(context2));
    }

    public void rebind(Context context) {
        context2 = context;
        injectBeans();
    }

}
