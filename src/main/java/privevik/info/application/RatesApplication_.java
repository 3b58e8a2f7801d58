/*
 * Generated subclass that exposes the running application statically and injects its three beans
 * before the parent onCreate needs them.
 */
package privevik.info.application;

import privevik.info.beans.LoggerBean_;

public final class RatesApplication_
        extends RatesApplication {
    private static RatesApplication instance;

    public static RatesApplication getInstance() {
        return instance;
    }

    public static void setForTesting(RatesApplication application) {
        instance = application;
    }

    @Override
    public void onCreate() {
        // instance is set before injectBeans because BillingManager_ reads
        // RatesApplication_.getInstance() while injecting.
        instance = this;
        injectBeans();
        super.onCreate();
    }

    private void injectBeans() {
        settingsManager = SettingsManager_.getInstance_(this);
        billing = BillingManager_.getInstance_(this);
        logger = LoggerBean_.getInstance_(this);
    }
}
