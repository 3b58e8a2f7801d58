/*
 * Home-screen widget provider that shows one bank's rate for one selected currency.
 * updateAppWidget fetches the full rate list, draws it through updateViews into a RemoteViews and
 * pushes that to the AppWidgetManager. When the request fails, it redraws from the rates the
 * settings manager cached after the last success. Each widget's configuration is a WidgetSettings
 * entry in the local settings, keyed by widget id. updateViews creates a missing entry and
 * corrects its stored size, onDeleted drops the entries of removed widgets, and
 * prepareCalculatorToLaunch copies the widget's selected currency into the app-wide selected
 * currency pair.
 */
package privevik.info.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.AppWidgetStatus;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.FragmentToLaunch;
import privevik.info.model.base.WidgetSettings;
import privevik.info.model.rest.ResponseHolder;
import privevik.info.ui.base.BaseAppWidget;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppWidget extends BaseAppWidget {

    protected static final String TAG_WIDGET = "LogRatesWidgetNormal";

    public AppWidget() {
    }

    /**
     * Size written into this widget's stored entry by updateViews, which replaces any other size
     * stored there.
     */
    @Override
    public AppWidgetSize getWidgetSize() {
        return AppWidgetSize.NORMAL;
    }

    @Override
    protected void prepareCalculatorToLaunch(int widgetId) {
        // Looks up this widget's entry by id; null means the widget has no stored settings yet.
        WidgetSettings widgetSettings = ListUtils.filterOne(RatesApplication_.getInstance().getSettingsManager().getSettingsLocal().getWidgetSettings(), widgetSettings1 ->
                widgetSettings1.getWidgetId() == widgetId);

        // -1 marks the no-settings case. When an entry exists, its selected index must fall within
        // the currency id list, otherwise get throws.
        int currencyIdFrom = widgetSettings == null ? -1 : widgetSettings.getCurrencyIds().get(widgetSettings.getSelectedIndex());

        Log.d("LogRatesWidget", "calculator.currencyIdFrom = " + currencyIdFrom);

        if (currencyIdFrom != -1) {
            final int currencyIdFromConst = currencyIdFrom;
            RatesApplication_.getInstance().getSettingsManager().persistSettings(settings -> {
                // The target is always 59, and a source of 59 is swapped for 6, so source and
                // target never match. Example: selected id 12 stores 12→59, while selected id 59
                // stores 6→59.
                settings.setSelectedCurrencyIdFrom(currencyIdFromConst == 59 ? 6 : currencyIdFromConst);
                settings.setSelectedCurrencyIdTo(59);
            });
        }
    }

    @Override
    protected Intent getCalculatorIntent(Context context) {
        // Opens the main activity with the calculator fragment preselected.
        return ActivityMain_.intent(context).fragmentToLaunch(FragmentToLaunch.FRAGMENT_CALCULATOR).get();
    }

    @Override
    protected Intent getSettingsIntent(Context context) {
        return ActivityWidgetConfig_.intent(context).get();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d("LogRatesWidget", "onDeleted for " + Arrays.toString(appWidgetIds));
        // Rebuilds the list from the entries whose widget id is not among appWidgetIds, then
        // replaces the old list inside the same persist call. An empty id array keeps every entry.
        RatesApplication_.getInstance().getSettingsManager().persistSettingsLocal(settingsLocal -> {
            List<WidgetSettings> listCache = new ArrayList<>();
            List<Integer> deletedWidgetIdList = new ArrayList<>();
            for (int appWidgetId : appWidgetIds) {
                deletedWidgetIdList.add(appWidgetId);
            }

            for (WidgetSettings settings : settingsLocal.getWidgetSettings()) {
                // A null result means no deleted id equals this entry's id, so the entry is kept.
                if (ListUtils.filterOne(deletedWidgetIdList, widget -> widget.equals(settings.getWidgetId())) == null) {
                    listCache.add(settings);
                }
            }

            settingsLocal.setWidgetSettings(listCache);
        });
    }

    @Override
    protected void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, boolean showProgress) {
        Log.d(TAG_WIDGET, "updateAppWidget [" + appWidgetId + "]");
        // A fresh service generator and repository are built for every update, bound to the
        // application instance.
        RxServiceGenerator rxServiceGenerator = new RxServiceGenerator();
        rxServiceGenerator.setRatesApplication(application);
        CurrencyRepositoryRetrofit currencyRepository = new CurrencyRepositoryRetrofit();
        currencyRepository.init(rxServiceGenerator);

        // Requests rates with the argument 65000 and unwraps the response to the rate list.
        // doAfterSuccess caches the fresh list only after the success handler has drawn it, and
        // the error path reads that cache as its fallback.
        compositeDisposable.add(currencyRepository.getCurrencyRates(65000).map(ResponseHolder::getData)
                .doOnSubscribe(disposable -> {
                    // The progress state is drawn at subscription time, and only when the caller
                    // asked for it.
                    if (showProgress) {
                        showUpdateProgress(context, appWidgetManager, appWidgetId);
                    }
                })
                .doAfterSuccess(application.getSettingsManager()::setCurrencyRates)
                .doOnError(throwable -> {
                    // On failure the widget is redrawn from the last cached rates before the error
                    // reaches the subscriber's error handler, which only logs it.
                    RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
                    updateViews(context, appWidgetId, application.getSettingsManager().getCurrencyRates(), views);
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
     * Draws one state into views: empty settings, connection error, or the rate card. Every path
     * ends in updateVisibility, so the caller always has a complete layout to push.
     */
    protected void updateViews(final Context context, int appWidgetId, final List<CurrencyRate> currencyRates, final RemoteViews views) {
        setupControls(context, appWidgetId, views);

        // Black background whose alpha is the transparency setting scaled by 255/10. For example,
        // a setting of 5 gives (int)(0.5 * 255) = 127, and 10 gives 255.
        views.setInt(R.id.holder, "setBackgroundColor", Color.argb((int) (application.getSettingsManager().getSettingsLocal().getWidgetBackgroundTransparency() / 10F * 255), 0, 0, 0));

        WidgetSettings settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetSettings(), widgetSettings ->
                widgetSettings.getWidgetId() == appWidgetId);

        // A missing entry, or one with no currencies or no banks, counts as unconfigured.
        if (settings == null || settings.getCurrencyIds().isEmpty() || settings.getBankIds().isEmpty()) {
            Log.d(TAG_WIDGET, "Error: Settings for [" + appWidgetId + "] = null");

            // Only a missing entry is created, seeded with the widget id and this provider's size.
            // An existing entry with empty lists is left untouched.
            if (settings == null) {
                WidgetSettings newSettings = new WidgetSettings();
                newSettings.setWidgetId(appWidgetId);
                newSettings.setWidgetSize(getWidgetSize());
                application.getSettingsManager().persistSettingsLocal(settingsLocal ->
                        settingsLocal.getWidgetSettings().add(newSettings));
                Log.d(TAG_WIDGET, "Settings created for [" + appWidgetId + "]");
            }

            updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);

        } else {

            // The size is compared against this provider's value and rewritten on the persisted
            // entry with the same id, so the stored size follows the provider that drew the widget
            // last.
            if (settings.getWidgetSize() == null || settings.getWidgetSize() != getWidgetSize()) {
                Log.d(TAG_WIDGET, "Settings Widget size");
                WidgetSettings finalSettings = settings;
                application.getSettingsManager().persistSettingsLocal(settingsLocal -> {
                    for (WidgetSettings widgetSettings : settingsLocal.getWidgetSettings()) {
                        if (widgetSettings.getWidgetId() == finalSettings.getWidgetId()) {
                            widgetSettings.setWidgetSize(getWidgetSize());
                            break;
                        }
                    }
                });
            }

            Log.d(TAG_WIDGET, "currencyRates.size = " + currencyRates.size());

            // An empty list is shown as a connection error. This includes an empty cache reached
            // after a failed request.
            if (currencyRates.isEmpty()) {
                updateVisibility(views, AppWidgetStatus.CONNECTION_ERROR);
                return;
            }

            // Picks the rate whose currency is the selected currency id and whose bank is the
            // first stored bank id; later bank ids play no part here.
            CurrencyRate currencyRateWithPreset = ListUtils.filterOne(currencyRates, currencyRate ->
                    currencyRate.getCurrency().getId() == settings.getCurrencyIds().get(settings.getSelectedIndex())
                            && !settings.getBankIds().isEmpty()
                            && currencyRate.getBank().getId() == settings.getBankIds().get(0));

            // If the configured pair is absent from the returned rates, the empty-settings state
            // is shown rather than a connection error.
            if (currencyRateWithPreset == null) {
                Log.d(TAG_WIDGET, "Error: CurrencyRate with bankIds = for [" + appWidgetId + "] = null");
                updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);
                return;
            } else {
                Log.d(TAG_WIDGET, "CurrencyRate with bankIds = " + settings.getBankIds().get(0) + " and currencyId = " + settings.getCurrencyIds().get(settings.getSelectedIndex()) + " for [" + appWidgetId + "] - OK");
            }

            // Picasso loads the logo asynchronously and needs these ids to push the image into
            // this widget's views once it arrives.
            int[] appWidgetIds = {appWidgetId};

            // The logo URL is the currency's image path appended to a fixed host prefix.
            Picasso.with(application.getApplicationContext()).load("https://v2.widget-data.example" + currencyRateWithPreset.getCurrency().getImg())
                    .into(views, R.id.currencyLogo, appWidgetIds);

            views.setTextViewText(R.id.bankName, currencyRateWithPreset.getBank().getName());

            // Non-national banks show bid and ask. Values use 2 decimals, and changes are
            // formatted as absolute values with 3 decimals, so the sign shows only through the
            // color and the arrow.
            if (!currencyRateWithPreset.getBank().getType().equals(BankType.NATIONAL)) {
                views.setTextViewText(R.id.bidValue, RatesUtils.formatValue(currencyRateWithPreset.getBid(), 2));
                views.setTextViewText(R.id.bidChange, RatesUtils.formatValue(Math.abs(currencyRateWithPreset.getBidChange()), 3));
                views.setTextColor(R.id.bidChange, getChangeColor(currencyRateWithPreset.getBidChange(), true));
                views.setImageViewResource(R.id.bidChangeArrow, getChangeImageResourceId(currencyRateWithPreset.getBidChange()));
                views.setViewVisibility(R.id.bidHolder, View.VISIBLE);

                views.setTextViewText(R.id.askValue, RatesUtils.formatValue(currencyRateWithPreset.getAsk(), 2));
                views.setTextViewText(R.id.askChange, RatesUtils.formatValue(Math.abs(currencyRateWithPreset.getAskChange()), 3));
                views.setTextColor(R.id.askChange, getChangeColor(currencyRateWithPreset.getAskChange(), true));
                views.setImageViewResource(R.id.askChangeArrow, getChangeImageResourceId(currencyRateWithPreset.getAskChange()));
            } else {
                // National banks hide the bid row and show only the ask. Both the value and the
                // change use 6 decimals when getCls() returns AppWidget.class, and 3 otherwise.
                views.setViewVisibility(R.id.bidHolder, View.GONE);

                views.setTextViewText(R.id.askValue, RatesUtils.formatValue(currencyRateWithPreset.getAsk(), getCls() == AppWidget.class ? 6 : 3));
                views.setTextViewText(R.id.askChange, RatesUtils.formatValue(Math.abs(currencyRateWithPreset.getAskChange()), getCls() == AppWidget.class ? 6 : 3));
                views.setTextColor(R.id.askChange, getChangeColor(currencyRateWithPreset.getAskChange(), true));
                views.setImageViewResource(R.id.askChangeArrow, getChangeImageResourceId(currencyRateWithPreset.getAskChange()));
            }

            // The time text comes from getUpdateTime, which subclasses can override, as
            // AppWidgetCryptoSmall does.
            views.setTextViewText(R.id.update, getUpdateTime(context));

            updateVisibility(views, AppWidgetStatus.SHOW_RATES);
        }
    }

    @Override
    public int getWidgetLayoutId() {
        return R.layout.app_widget;
    }
}
