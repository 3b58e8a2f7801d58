/*
 * Base for widget configuration screens that also receives billing results. Subclasses fill
 * widgetId and widgetSize. addWidget maps the size to a concrete widget provider class, sends that
 * provider an update broadcast for the id, then finishes and moves the task to the back. When
 * billing data loads, features are recomputed. If widgets are enabled, the subclass configuration
 * starts; otherwise the purchases screen opens and this one finishes.
 */
package privevik.info.ui.base;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;

import privevik.info.application.BillingManager;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.FragmentToLaunch;
import privevik.info.model.base.InAppProduct;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.AppWidget;
import privevik.info.ui.AppWidgetCrypto;
import privevik.info.ui.AppWidgetCryptoSmall;
import privevik.info.ui.AppWidgetExchange;
import privevik.info.ui.AppWidgetFuel;
import privevik.info.ui.AppWidgetFuelSmall;
import privevik.info.ui.AppWidgetLarge;
import privevik.info.ui.AppWidgetSmall;

import java.util.List;

public abstract class BaseAppWidgetConfigActivity extends BaseActivity implements BillingManager.OnBillingResultListener {

    protected static final String TAG = "LogRatesWidgetConfig";
    /**
     * 0 means no widget yet; addWidget sends this value as EXTRA_APPWIDGET_ID.
     */
    protected int widgetId = 0;
    /**
     * Starts as the wrong-size marker until a subclass sets it; addWidget passes it to
     * AppWidgetSize.valueOf.
     */
    protected int widgetSize = BaseAppWidget.WIDGET_SIZE_WRONG;
    protected Intent resultValue;

    protected abstract void initPresenter();
    protected abstract void initConfig();
    protected abstract void showSetupStep();


    protected void addWidget() {

        Class<?> widgetCls;

        // A size not listed below falls back to the abstract BaseAppWidget class.
        switch (AppWidgetSize.valueOf(widgetSize)) {
            case LARGE:
                widgetCls = AppWidgetLarge.class;
                break;
            case SMALL:
                widgetCls = AppWidgetSmall.class;
                break;
            case NORMAL:
                widgetCls = AppWidget.class;
                break;
            case EXCHANGE:
                widgetCls = AppWidgetExchange.class;
                break;
            case CRYPTO_SMALL:
                widgetCls = AppWidgetCryptoSmall.class;
                break;
            case CRYPTO_NORMAL:
                widgetCls = AppWidgetCrypto.class;
                break;
            case FUEL_NORMAL:
                widgetCls = AppWidgetFuel.class;
                break;
            case FUEL_SMALL:
                widgetCls = AppWidgetFuelSmall.class;
                break;
            default:
                widgetCls = BaseAppWidget.class;
                break;
        }


        // Uses the single EXTRA_APPWIDGET_ID extra, which BaseAppWidget.getUpdate reads for
        // ACTION_APPWIDGET_UPDATE.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                this, widgetCls);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        this.sendBroadcast(intent);
        // After the broadcast, the activity finishes and then sends its task to the back.
        finish();
        this.moveTaskToBack(true);
    }

    @Override
    public void onBillingDataLoad(List<InAppProduct> inAppProducts) {
        Log.d(TAG, "BillingDataLoaded!");
        // Features are recomputed before isEnabledWidget is read, so the check sees state updated
        // after billing loaded.
        RatesApplication_.getInstance().updateFeatures();

        if (RatesApplication_.getInstance().isEnabledWidget()) {
            initConfig();
        } else {
            startActivity(ActivityMain_.intent(this).fragmentToLaunch(FragmentToLaunch.FRAGMENT_PURCHASES).get());
            finish();
        }
    }
}
