/*
 * Widget provider that shows the USD price and the hourly, daily and weekly percent changes of one
 * selected crypto currency. updateAppWidget reads the widget's WidgetCryptoSettings, requests
 * rates for the selected symbol, and renders the result through updateViews. When the request
 * fails, it renders the rates the settings manager cached after the last success. Entries are
 * keyed by widget id in the local settings' crypto list; updateViews creates a missing one and
 * onDeleted removes those of deleted widgets. The calculator hooks are empty here, and
 * getChangeColor is overridden for the percent changes.
 */
package privevik.info.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.api.repositories.CryptoRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.AppWidgetStatus;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoSortOrder;
import privevik.info.model.base.WidgetCryptoSettings;
import privevik.info.ui.base.BaseAppWidget;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppWidgetCrypto extends BaseAppWidget {

    protected static final String TAG_WIDGET = "LogRatesWidgetCrypto";

    public AppWidgetCrypto() {
    }

    /**
     * Unlike AppWidget, updateViews writes this size only into newly created entries; existing
     * entries keep whatever size they already hold.
     */
    @Override
    protected AppWidgetSize getWidgetSize() {
        return AppWidgetSize.CRYPTO_NORMAL;
    }

    @Override
    protected Intent getCalculatorIntent(Context context) {
        // There is no calculator intent here, and showCalculator and prepareCalculatorToLaunch
        // below have empty bodies, so neither calculator hook does anything in this class.
        return null;
    }

    @Override
    protected Intent getSettingsIntent(Context context) {
        return ActivityWidgetCryptoConfig_.intent(context).get();
    }

    @Override
    protected int getWidgetLayoutId() {
        return R.layout.app_widget_crypto;
    }

    @Override
    protected void showCalculator(Context context, Intent intent) {

    }

    @Override
    protected void prepareCalculatorToLaunch(int widgetId) {

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d("LogRatesWidget", "onDeleted for " + Arrays.toString(appWidgetIds));
        // Rebuilds the crypto list without the entries whose widget id appears in appWidgetIds,
        // then stores it within one persistSettingsLocal call. An empty id array keeps all
        // entries.
        RatesApplication_.getInstance().getSettingsManager().persistSettingsLocal(settingsLocal -> {
            List<WidgetCryptoSettings> listCache = new ArrayList<>();
            List<Integer> deletedWidgetIdList = new ArrayList<>();
            for (int appWidgetId : appWidgetIds) {
                deletedWidgetIdList.add(appWidgetId);
            }

            for (WidgetCryptoSettings settings : settingsLocal.getWidgetCryptoSettings()) {
                // Null means this entry's id is not among the deleted ones.
                if (ListUtils.filterOne(deletedWidgetIdList, widget -> widget.equals(settings.getWidgetId())) == null) {
                    listCache.add(settings);
                }
            }

            settingsLocal.setWidgetCryptoSettings(listCache);
        });
    }

    @Override
    protected void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, boolean showProgress) {
        Log.d(TAG_WIDGET, "updateAppWidget [" + appWidgetId + "]");
        // The repository is rebuilt for each update and bound to the application instance.
        RxServiceGenerator rxServiceGenerator = new RxServiceGenerator();
        rxServiceGenerator.setRatesApplication(application);
        CryptoRepositoryRetrofit currencyRepository = new CryptoRepositoryRetrofit();
        currencyRepository.init(rxServiceGenerator);

        // Settings are read once here to build the request, and updateViews reads them again when
        // drawing. With a non-empty symbol list, the selected index must be valid, or get throws
        // before any request is made.
        WidgetCryptoSettings settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetCryptoSettings(), widgetCryptoSettings ->
                widgetCryptoSettings.getWidgetId() == appWidgetId);

        // Sends the selected stored symbol, or "" when there are no settings or no symbols. Results
        // are observed on the main thread, so the error and success rendering run there.
        compositeDisposable.add(currencyRepository.getCryptoCurrencyRates(1, CryptoSortOrder.POPULARITY_DOWN.getValue(), settings != null && !settings.getSymbols().isEmpty() ? settings.getSymbols().get(settings.getSelectedCurrencyIndex()) : "")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Progress is drawn at subscription time, only when requested.
                    if (showProgress) {
                        showUpdateProgress(context, appWidgetManager, appWidgetId);
                    }
                })
                .doAfterSuccess(application.getSettingsManager()::setCryptoCurrencyRates)
                .doOnError(throwable -> {
                    // The error path draws from the cached crypto rates, which doAfterSuccess
                    // refreshes only after a successful draw; the subscriber's error handler then
                    // just logs.
                    RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
                    updateViews(context, appWidgetId, application.getSettingsManager().getCryptoCurrencyRates(), views);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }).subscribe(currencyRates -> {
                    // Construct the RemoteViews object
                    RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
                    updateViews(context, appWidgetId, currencyRates, views);
                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(appWidgetId, views);
        }, throwable -> Log.e(TAG_WIDGET, "updateAppWidget: " + throwable.getMessage())));
    }

    /**
     * Draws the empty-settings, connection-error or rates state. Every path ends in
     * updateVisibility, so updateAppWidget always pushes a finished layout.
     */
    protected void updateViews(final Context context, int appWidgetId, final List<CryptoCurrencyRate> cryptoCurrencyRates, final RemoteViews views) {
        setupControls(context, appWidgetId, views);

        // Uses the same alpha scaling as the currency widget: a transparency setting of 3 gives
        // (int)(0.3 * 255) = 76.
        views.setInt(R.id.holder, "setBackgroundColor", Color.argb((int) (application.getSettingsManager().getSettingsLocal().getWidgetBackgroundTransparency() / 10F * 255), 0, 0, 0));

        WidgetCryptoSettings settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetCryptoSettings(),  widgetCryptoSettings ->
                widgetCryptoSettings.getWidgetId() == appWidgetId);

        // A null symbol list is treated the same as a missing entry.
        if (settings == null || settings.getSymbols() == null || settings.getSymbols().isEmpty()) {
            Log.d(TAG_WIDGET, "Error: Settings for [" + appWidgetId + "] = null");

            // Only a missing entry is created, tagged with this provider's size. No other code in
            // this class writes the size.
            if (settings == null) {
                WidgetCryptoSettings newSettings = new WidgetCryptoSettings();
                newSettings.setWidgetId(appWidgetId);
                newSettings.setWidgetSize(getWidgetSize());
                application.getSettingsManager().persistSettingsLocal(settingsLocal ->
                        settingsLocal.getWidgetCryptoSettings().add(newSettings));
                Log.d(TAG_WIDGET, "Settings created for [" + appWidgetId + "]");
            }

            updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);

        } else {
            Log.d(TAG_WIDGET, "cryptoCurrencyRates.size = " + cryptoCurrencyRates.size());

            // Empty rates, including an empty cache after a failed request, show the connection
            // error.
            if (cryptoCurrencyRates.isEmpty()) {
                updateVisibility(views, AppWidgetStatus.CONNECTION_ERROR);
                return;
            }

            // Matching is case-insensitive against the symbol at the selected index, which is
            // also the symbol sent in the request.
            CryptoCurrencyRate currencyRateWithPreset = ListUtils.filterOne(cryptoCurrencyRates, currencyRate ->
                    currencyRate.getCryptoCurrency().getSymbol().equalsIgnoreCase(settings.getSymbols().get(settings.getSelectedCurrencyIndex())));

            // A list that lacks the selected symbol falls back to the empty-settings state.
            if (currencyRateWithPreset == null) {
                Log.d(TAG_WIDGET, "Error: CryptoCurrencyRate for [" + appWidgetId + "] = null");
                updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);
                return;
            } else {
                Log.d(TAG_WIDGET, "CryptoCurrencyRate = " + currencyRateWithPreset.getCryptoCurrency().getId() + " for [" + appWidgetId + "] - OK");
            }

            // Lets Picasso push the asynchronously loaded logo into this widget's views.
            int[] appWidgetIds = {appWidgetId};

            // The image path from the rate is appended to a fixed host prefix.
            Picasso.with(context).load("https://v2.widget-data.example" + currencyRateWithPreset.getCryptoCurrency().getImg())
                    .into(views, R.id.currencyLogo, appWidgetIds);

            views.setTextViewText(R.id.currencyCode, currencyRateWithPreset.getCryptoCurrency().getSymbol());
            // The price is formatted with 2 decimals and placed inside the prefix_currency_usd
            // string resource.
            views.setTextViewText(R.id.value, context.getString(R.string.prefix_currency_usd, RatesUtils.formatValue(currencyRateWithPreset.getPriceUsd(), 2, false)));

            // A "+" is prepended to zero and positive changes, while negative values get no
            // prefix; the weekly and daily rows below follow the same rule.
            views.setTextViewText(R.id.changeHour, (currencyRateWithPreset.getPercentChangeHour() >= 0 ? "+" : "") + RatesUtils.formatValue(currencyRateWithPreset.getPercentChangeHour()) + "%");
            views.setTextColor(R.id.changeHour, getChangeColor(currencyRateWithPreset.getPercentChangeHour()));

            views.setTextViewText(R.id.changeDay, (currencyRateWithPreset.getPercentChangeDay() >= 0 ? "+" : "") + RatesUtils.formatValue(currencyRateWithPreset.getPercentChangeDay()) + "%");
            views.setTextColor(R.id.changeDay, getChangeColor(currencyRateWithPreset.getPercentChangeDay()));

            views.setTextViewText(R.id.changeWeek, (currencyRateWithPreset.getPercentChangeWeek() >= 0 ? "+" : "") + RatesUtils.formatValue(currencyRateWithPreset.getPercentChangeWeek()) + "%");
            views.setTextColor(R.id.changeWeek, getChangeColor(currencyRateWithPreset.getPercentChangeWeek()));

            views.setTextViewText(R.id.update, getUpdateTime(context));

            updateVisibility(views, AppWidgetStatus.SHOW_RATES);
        }
    }

    @Override
    protected int getChangeColor(double value) {
        // Values above zero take the color rates_value_change_down, while zero and below take
        // rates_value_change_up.
        return RatesApplication_.getInstance().getResources().getColor(value > 0 ? R.color.rates_value_change_down : R.color.rates_value_change_up);
    }
}
