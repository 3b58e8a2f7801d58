/*
 * Shows one fuel price for a configured state, company and fuel type on a home-screen widget.
 * updateAppWidget fetches states, fuel types and prices together, caching each list in the
 * settings manager as it arrives, and renders them through updateViews. If any request fails, the
 * widget is rendered from the cached lists instead. updateViews looks up this widget's
 * WidgetFuelSettings, creates an entry on first use, and chooses between the empty-settings,
 * connection-error and price views. onDeleted removes the stored settings of deleted widgets.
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
import privevik.info.api.repositories.FuelRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.AppWidgetStatus;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.State;
import privevik.info.model.base.WidgetFuelSettings;
import privevik.info.ui.base.BaseAppWidget;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppWidgetFuel extends BaseAppWidget {

    /**
     * Log tag for this widget's messages, inherited by AppWidgetFuelSmall.
     */
    protected static final String TAG_WIDGET = "LogRatesWidgetFuel";

    @Override
    protected void showCalculator(Context context, Intent intent) {

    }

    @Override
    protected AppWidgetSize getWidgetSize() {
        return AppWidgetSize.FUEL_NORMAL;
    }

    @Override
    protected void prepareCalculatorToLaunch(int widgetId) {

    }

    /**
     * Settings requests open the fuel widget configuration activity.
     */
    @Override
    protected Intent getSettingsIntent(Context context) {
        return ActivityWidgetFuelConfig_.intent(context).get();
    }

    @Override
    protected Intent getCalculatorIntent(Context context) {
        return null;
    }

    /**
     * After the superclass handling, rebuilds the fuel settings list without the deleted ids. For
     * deleted ids 5 and 7 and stored entries for 3, 5 and 9, the new list keeps 3 and 9. The whole
     * list is replaced inside persistSettingsLocal.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Log.d("LogRatesWidget", "onDeleted for " + Arrays.toString(appWidgetIds));

        RatesApplication_.getInstance().getSettingsManager().persistSettingsLocal(settingsLocal -> {
            List<WidgetFuelSettings> widgetSettingsNew = new ArrayList<>();
            List<Integer> widgetsToDeleteIds = new ArrayList<>();
            for (int id : appWidgetIds) {
                widgetsToDeleteIds.add(id);
            }
            for (WidgetFuelSettings widgetSettings : settingsLocal.getWidgetFuelSettings()) {
                // filterOne finding no match means this entry's widget was not deleted, so the
                // entry is kept.
                if (ListUtils.filterOne(widgetsToDeleteIds, i -> i.equals(widgetSettings.getWidgetId())) == null) {
                    widgetSettingsNew.add(widgetSettings);
                }
            }
            settingsLocal.setWidgetFuelSettings(widgetSettingsNew);
        });
    }

    @Override
    protected void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean animate) {
        Log.d(TAG_WIDGET, "updateAppWidget [" + appWidgetId + "]");

        // A new generator and repository are built for every update, and the subscription is kept
        // in compositeDisposable.
        RxServiceGenerator rxServiceGenerator = new RxServiceGenerator();
        rxServiceGenerator.setRatesApplication(application);
        FuelRepositoryRetrofit fuelRepositoryRetrofit = new FuelRepositoryRetrofit();
        fuelRepositoryRetrofit.init(rxServiceGenerator);

        // Single.zip calls the combiner only once all three requests succeed. Each doAfterSuccess
        // stores its list in the settings manager as it arrives, so later failures can fall back
        // to the cached lists. The combiner receives states, fuels and rates, while updateViews
        // takes fuels, states and rates.
        this.compositeDisposable.add(
                Single.zip(
                        fuelRepositoryRetrofit.getFuelStates().doAfterSuccess(application.getSettingsManager()::setFuelStates),
                        fuelRepositoryRetrofit.getFuelTypes().doAfterSuccess(application.getSettingsManager()::setFuelTypes),
                        fuelRepositoryRetrofit.getFuelRates().doAfterSuccess(application.getSettingsManager()::setFuelRates),
                        (states, fuels, fuelRates) -> {
                            RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
                            updateViews(context, appWidgetId, fuels, states, fuelRates, views);
                            return views;
                        })
                        .doOnError(throwable -> {
                            RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
                            updateViews(context, appWidgetId, application.getSettingsManager().getFuelTypes(),
                                    application.getSettingsManager().getFuelStates(),
                                    application.getSettingsManager().getFuelRates(), views);
                            appWidgetManager.updateAppWidget(appWidgetId, views);
                        })
                        .doOnSubscribe(disposable -> {
                            // The progress view is shown at subscription time, before any request
                            // completes, and only when animate was requested.
                            if (animate) {
                                showUpdateProgress(context, appWidgetManager, appWidgetId);
                            }
                        })
                        .subscribe(views -> appWidgetManager.updateAppWidget(appWidgetId, views),
                                throwable -> Log.e(TAG_WIDGET, "updateAppWidget: " + throwable.getMessage()))
        );
    }

    @Override
    protected int getWidgetLayoutId() {
        return R.layout.app_widget_fuel;
    }

    protected void updateViews(Context context, int appWidgetId, List<Fuel> fuels, List<State> states, List<FuelRate> fuelRates, RemoteViews widgetView) {
        setupControls(context, appWidgetId, widgetView);

        float setting = application.getSettingsManager().getSettingsLocal().getWidgetBackgroundTransparency();
        // Uses the same tenths-to-alpha mapping as the exchange widget, so a setting of 10 gives
        // 255.
        int alpha = (int) ((setting / 10) * 255);
        widgetView.setInt(R.id.holder, "setBackgroundColor", Color.argb(alpha, 0, 0, 0)); // alpha, r, g, b
        WidgetFuelSettings settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetFuelSettings(),
                settings1 -> settings1.getWidgetId() == appWidgetId);
        // Settings count as incomplete when the entry is missing, has no company or fuel type, or
        // has stateId -1. Only a missing entry is created. An incomplete one is left as it is and
        // shows the empty-settings view.
        if (settings == null || settings.getCompanyIds().isEmpty() || settings.getFuelTypes().isEmpty() || settings.getStateId() == -1) {
            Log.d(TAG_WIDGET, "Error: Settings for [" + appWidgetId + "] = null");
            if (settings == null) {
                WidgetFuelSettings newSettings = new WidgetFuelSettings();
                newSettings.setWidgetId(appWidgetId);
                newSettings.setWidgetSize(getWidgetSize());
                application.getSettingsManager().persistSettingsLocal(settingsLocal -> settingsLocal.getWidgetFuelSettings().add(newSettings));
                Log.d(TAG_WIDGET, "Settings created for [" + appWidgetId + "]");
            }
            updateVisibility(widgetView, AppWidgetStatus.SETTINGS_EMPTY);
        } else {
            Log.d(TAG_WIDGET, "fuels.size = " + fuels.size() + ", states.size = " + states.size() + ", fuelRates.size = " + fuelRates.size());
            // Any empty list, whether freshly fetched or cached after a failed fetch, is shown as
            // a connection error.
            if (fuelRates.isEmpty() || fuels.isEmpty() || states.isEmpty()) {
                updateVisibility(widgetView, AppWidgetStatus.CONNECTION_ERROR);
            } else {
                // Matches the configured state, the first configured company only, and the fuel
                // type at the selected index.
                FuelRate rate = ListUtils.filterOne(fuelRates, item -> item.getState() == settings.getStateId() &&
                        item.getCompany().getId() == settings.getCompanyIds().get(0) &&
                        item.getType() == settings.getFuelTypes().get(settings.getSelectedFuelTypeIndex())
                );
                if (rate == null) {
                    Log.d(TAG_WIDGET, "Error: FuelRate for [" + appWidgetId + "] = null");
                    updateVisibility(widgetView, AppWidgetStatus.SETTINGS_EMPTY);
                } else {
                    // The fuel name and state name for the labels are looked up by the rate's type
                    // and state id.
                    Fuel fuel = ListUtils.filterOne(fuels, item -> item.getFuelType() == rate.getType());
                    State state = ListUtils.filterOne(states, item -> item.getId() == rate.getState());
                    Log.d(TAG_WIDGET, "FuelRate = " + rate.getPrice() + " of " + rate.getType().name() +
                            " at " + rate.getCompany().getName() + " in " + state.getName() + " for [" + appWidgetId + "] - OK");
                    int[] appWidgetIds = {appWidgetId};
                    Picasso.with(context)
                            .load("https://v2.currency-feed.example" + rate.getCompany().getImg())
                            .into(widgetView, R.id.companyLogo, appWidgetIds);
                    widgetView.setTextViewText(R.id.companyName, rate.getCompany().getName());
                    // Price and change use two decimals. The change is written unsigned, and its
                    // color and arrow give the direction.
                    widgetView.setTextViewText(R.id.value, RatesUtils.formatValue(rate.getPrice(), 2));
                    widgetView.setTextViewText(R.id.change, RatesUtils.formatValue(Math.abs(rate.getChange()), 2));
                    widgetView.setTextColor(R.id.change, getChangeColor(rate.getChange()));
                    widgetView.setImageViewResource(R.id.changeArrow, getChangeImageResourceId(rate.getChange()));
                    widgetView.setTextViewText(R.id.type, fuel.getName());
                    widgetView.setTextViewText(R.id.state, state.getName());
                    // AppWidgetFuelSmall overrides getUpdateTime, so the label format depends on
                    // the widget class.
                    widgetView.setTextViewText(R.id.update, getUpdateTime(context));
                    updateVisibility(widgetView, AppWidgetStatus.SHOW_RATES);
                }
            }
        }
    }
}
