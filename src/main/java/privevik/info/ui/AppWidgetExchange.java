/*
 * Renders a home-screen widget that shows the exchange rates of one selected bank at a time and
 * lets the user step through the widget's configured banks. Taps on next and previous arrive as
 * broadcasts in onReceive, which shifts the stored selected index with wrap-around and redraws the
 * widget at once. updateViews reads this widget's WidgetSettings from the shared local settings
 * and creates a blank entry on first use. It then picks a rate of the selected bank for the bank
 * header and fills one row per configured currency through fillRateRow. updateVisibility switches
 * between the empty-settings, connection-error and rate views.
 */
package privevik.info.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.AppWidgetStatus;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.WidgetSettings;
import privevik.info.model.base.WidgetUpdateInterval;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppWidgetExchange extends AppWidget {

    /**
     * Used when the stored settings are created or resynced in updateViews, and sent as
     * EXTRA_WIDGET_SIZE with the settings broadcast.
     */
    @Override
    public AppWidgetSize getWidgetSize() {
        return AppWidgetSize.EXCHANGE;
    }

    /**
     * Handles only the two bank-stepping actions itself, matching them case-insensitively. Every
     * other action, including the update and settings broadcasts bound in setupControls, falls
     * through to the superclass.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null
                && (intent.getAction().equalsIgnoreCase("ACTION_BANK_NEXT") || intent.getAction().equalsIgnoreCase("ACTION_BANK_PREV"))) {
            Log.d("LogRatesWidget", "onReceive : intent.action = " + intent.getAction());
            Bundle extras = intent.getExtras();
            // Starting at 0, the value of INVALID_APPWIDGET_ID, means an intent without extras is
            // skipped just like one without a widget id.
            int widgetId = 0;
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // Next moves by +1 and previous by -1. The widget is redrawn right away so the
                // newly selected bank shows without waiting for a periodic update.
                moveSelectedBank(widgetId, intent.getAction().equalsIgnoreCase("ACTION_BANK_NEXT") ? 1 : -1);
                updateAppWidget(context, AppWidgetManager.getInstance(context), widgetId, true);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Written for a delta of 1 or -1, it wraps the index into 0..size-1. With three banks, index 2
     * plus 1 gives 3, which becomes 0, and index 0 minus 1 gives -1, which becomes 2. It expects a
     * WidgetSettings entry for widgetId to exist already. The change is made inside the
     * persistSettingsLocal callback, the same way updateViews writes its settings changes.
     */
    private void moveSelectedBank(int widgetId, int delta) {
        application.getSettingsManager().persistSettings(settings -> application.getSettingsManager().persistSettingsLocal(settingsLocal -> {
            WidgetSettings currentWidgetSettings = ListUtils.filterOne(settingsLocal.getWidgetSettings(), settings1 -> settings1.getWidgetId() == widgetId);
            int selectedIndex = currentWidgetSettings.getSelectedIndex() + delta;
            if (selectedIndex < 0) {
                selectedIndex = currentWidgetSettings.getBankIds().size() - 1;
            } else if (selectedIndex > currentWidgetSettings.getBankIds().size() - 1) {
                selectedIndex = 0;
            }
            currentWidgetSettings.setSelectedIndex(selectedIndex);
        }));
    }




    /**
     * Binds four tap targets to broadcasts sent back to the class from getCls. The holder requests
     * an update, next and previous step banks, and the settings button and info area share one
     * settings broadcast that also carries the widget size. Each PendingIntent uses widgetId as
     * its request code, so several widgets keep separate extras. The differing actions keep one
     * widget's four intents apart, and FLAG_UPDATE_CURRENT refreshes the extras of an existing
     * match.
     */
    @Override
    protected void setupControls(Context context, int widgetId, RemoteViews widgetView) {
        Intent updateIntent = new Intent(context, getCls());
        updateIntent.setAction("ACTION_GET_UPDATE");
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        widgetView.setOnClickPendingIntent(R.id.holder,
                PendingIntent.getBroadcast(context,
                        widgetId, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent(context, getCls());
        nextIntent.setAction("ACTION_BANK_NEXT");
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        widgetView.setOnClickPendingIntent(R.id.cmdNext,
                PendingIntent.getBroadcast(context,
                        widgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent prevIntent = new Intent(context, getCls());
        prevIntent.setAction("ACTION_BANK_PREV");
        prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        widgetView.setOnClickPendingIntent(R.id.cmdPrevious,
                PendingIntent.getBroadcast(context,
                        widgetId, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent settingsIntent = new Intent(context, getCls());
        settingsIntent.setAction("ACTION_SHOW_SETTINGS");
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        settingsIntent.putExtra("EXTRA_WIDGET_SIZE", getWidgetSize().getValue());
        PendingIntent pendingSettingsIntent = PendingIntent.getBroadcast(context,
                widgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widgetView.setOnClickPendingIntent(R.id.cmdSettings,
                pendingSettingsIntent);
        widgetView.setOnClickPendingIntent(R.id.widgetInfo,
                pendingSettingsIntent);
    }

    @Override
    protected void updateViews(Context context, int widgetId, List<CurrencyRate> currencyRates, RemoteViews widgetView) {
        // Tap targets are bound first, so they are set whichever status view ends up visible.
        setupControls(context, widgetId, widgetView);
        float setting = application.getSettingsManager().getSettingsLocal().getWidgetBackgroundTransparency();
        // Maps the transparency setting to an alpha byte in tenths. A setting of 5 gives 5/10*255
        // = 127.5, truncated to 127, and 10 gives 255, fully opaque black.
        int alpha = (int) ((setting / 10) * 255);
        widgetView.setInt(R.id.holder, "setBackgroundColor", Color.argb(alpha, 0, 0, 0)); // alpha, r, g, b
        // A widget without a stored entry, which also covers an empty list, gets a blank entry
        // with no banks or currencies and a 30-minute interval. It shows the empty-settings view
        // until it is configured.
        if (application.getSettingsManager().getSettingsLocal().getWidgetSettings() == null ||
                application.getSettingsManager().getSettingsLocal().getWidgetSettings().isEmpty() ||
                ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetSettings(),
                        settings -> settings.getWidgetId() == widgetId) == null) {
            application.getSettingsManager().persistSettingsLocal(settingsLocal ->
                    settingsLocal.getWidgetSettings().add(
                            new WidgetSettings(widgetId, getWidgetSize(), new ArrayList<>(),
                                    new ArrayList<>(), WidgetUpdateInterval.INTERVAL_30_M,
                                    false)
                    )
            );
            Log.d("LogRatesWidgetExchange", "settings BLANK created for [" + widgetId + "]");
            updateVisibility(widgetView, AppWidgetStatus.SETTINGS_EMPTY);
        } else {
            WidgetSettings widgetSettings =
                    ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetSettings(),
                            settings -> settings.getWidgetId() == widgetId);
            // At least one bank and one currency must be chosen before any rate can be shown.
            if (widgetSettings == null || widgetSettings.getCurrencyIds().isEmpty() || widgetSettings.getBankIds().isEmpty()) {
                Log.d("LogRatesWidgetExchange", "Error: Settings for [" + widgetId + "] = null");
                updateVisibility(widgetView, AppWidgetStatus.SETTINGS_EMPTY);
            } else {
                // Keeps the stored size in step with this class. It rewrites the matching entry
                // when it was saved under another size or none.
                if (widgetSettings.getWidgetSize() == null || widgetSettings.getWidgetSize() != getWidgetSize()) {
                    Log.d("LogRatesWidgetExchange", "Settings Widget size");
                    application.getSettingsManager().persistSettingsLocal(settingsLocal -> {
                        for (WidgetSettings widget : settingsLocal.getWidgetSettings()) {
                            if (widget.getWidgetId() == widgetSettings.getWidgetId()) {
                                widget.setWidgetSize(getWidgetSize());
                                break;
                            }
                        }
                    });
                }
                Log.d("LogRatesWidgetExchange", "currencyRates.size = " + currencyRates.size());
                // An empty rate list is treated as a failed fetch rather than as missing settings.
                if (currencyRates.isEmpty()) {
                    updateVisibility(widgetView, AppWidgetStatus.CONNECTION_ERROR);
                } else {
                    // Finds any rate of the selected bank in one of the chosen currencies. It
                    // confirms the bank has data and supplies the bank's logo, name and sync time
                    // for the header.
                    CurrencyRate widgetCurrencyRate =
                            ListUtils.filterOne(currencyRates,
                                    rate -> rate.getBank().getId() == widgetSettings.getBankIds().get(widgetSettings.getSelectedIndex()) &&
                                            widgetSettings.getCurrencyIds().contains(rate.getCurrency().getId()));
                    // The selected bank having no rate in the chosen currencies is reported as
                    // empty settings, not as a connection error.
                    if (widgetCurrencyRate == null) {
                        Log.d("LogRatesWidgetExchange", "Error: Currency with selectedCurrencyId = " +
                                widgetSettings.getSelectedIndex() + " [" + widgetId + "] = null");
                        updateVisibility(widgetView, AppWidgetStatus.SETTINGS_EMPTY);
                    } else {
                        Log.d("LogRatesWidgetExchange", "Currency with currencyId = " +
                                widgetSettings.getSelectedIndex() + " [" + widgetId + "] - OK");
                        int[] appWidgetIds = {widgetId};
                        // Loads the logo asynchronously. Passing the widget id lets Picasso push
                        // the image into this widget's RemoteViews when it arrives.
                        Picasso.with(application.getApplicationContext())
                                .load("https://v2.currency-feed.example" + widgetCurrencyRate.getBank().getImg())
                                .into(widgetView, R.id.bankLogo, appWidgetIds);
                        widgetView.setTextViewText(R.id.bankName, widgetCurrencyRate.getBank().getName());
                        widgetView.setTextViewText(R.id.bankUpdate, RatesUtils.getDate(widgetCurrencyRate.getLastSync()));
                        widgetView.setTextColor(R.id.bankUpdate, getUpdateColor(widgetCurrencyRate.getLastSync()));
                        // The update label shows the local time of this redraw as HH:mm.
                        widgetView.setTextViewText(R.id.update,
                                context.getString(R.string.widget_update_time, RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "HH:mm")));
                        Log.d("LogRatesWidgetExchange", "CurrencyRates = " + widgetCurrencyRate.getCurrency().getName() + " [" + widgetId + "] - OK");
                        // Builds one entry per configured currency, in settings order, from the
                        // selected bank's rates. A currency the bank does not quote yields null,
                        // and fillRateRow hides that row.
                        List<CurrencyRate> widgetCurrencyRates = new ArrayList<>();
                        for (int currencyId : widgetSettings.getCurrencyIds()) {
                            widgetCurrencyRates.add(ListUtils.filterOne(currencyRates,
                                    currency -> currency.getCurrency().getId() == currencyId && currency.getBank().getId() == widgetCurrencyRate.getBank().getId())
                            );
                        }
                        Log.d("LogRatesWidgetExchange", "CurrencyRates count = " + widgetCurrencyRates.size() + " [" + widgetId + "] - OK");
                        // Pads the list with nulls so it holds at least four entries and rows 0 to
                        // 3 are always set. With two currencies, e runs over 1 and 2 and adds two
                        // nulls, giving four. With none, it adds four. With four or more, it adds
                        // nothing.
                        for (int e = widgetCurrencyRates.size() - 1; e < 3; e++) {
                            widgetCurrencyRates.add(null);
                        }
                        // Entry k fills row k, so the order of the currency ids in the settings
                        // sets the on-screen order.
                        for (int e = 0; e < widgetCurrencyRates.size(); e++) {
                            fillRateRow(context, widgetId, widgetCurrencyRates.get(e), widgetView, e);
                        }
                        updateVisibility(widgetView, AppWidgetStatus.SHOW_RATES);
                    }
                }
            }
        }
    }

    /**
     * Fills row k, whose views are found by name with k appended; k = 2 uses currency2, askValue2,
     * bidChangeArrow2 and so on. A null rate hides the row's currency container. National banks
     * show only the ask side, to six decimals, with the bid views hidden. Other banks show bid and
     * ask to three decimals. A change is written as its absolute value, and its direction comes
     * from the text color and arrow image.
     */
    private void fillRateRow(Context context, int widgetId, CurrencyRate currencyRate, RemoteViews widgetView, int k) {
        int currency =  getViewId(context, "currency" + k);
        int logo =  getViewId(context, "logo" + k);
        int name =  getViewId(context, "name" + k);
        int description =  getViewId(context, "description" + k);
        int askValue =  getViewId(context, "askValue" + k);
        int askChange =  getViewId(context, "askChange" + k);
        int askChangeArrow =  getViewId(context, "askChangeArrow" + k);
        int bidValue =  getViewId(context, "bidValue" + k);
        int bidChange =  getViewId(context, "bidChange" + k);
        int bidChangeArrow =  getViewId(context, "bidChangeArrow" + k);
        if (currencyRate == null) {
            widgetView.setViewVisibility(currency, View.GONE);
        } else {
            widgetView.setViewVisibility(currency, View.VISIBLE);
            int[] appWidgetIds = {widgetId};
            Picasso.with(application.getApplicationContext())
                    .load("https://v2.currency-feed.example" + currencyRate.getCurrency().getImg())
                    .into(widgetView, logo, appWidgetIds);
            widgetView.setTextViewText(name, currencyRate.getCurrency().getCode());
            widgetView.setTextViewText(description, currencyRate.getCurrency().getName());
            if (!currencyRate.getBank().getType().equals(BankType.NATIONAL)) {
                widgetView.setViewVisibility(bidValue, View.VISIBLE);
                widgetView.setViewVisibility(bidChange, View.VISIBLE);
                widgetView.setViewVisibility(bidChangeArrow, View.VISIBLE);
                widgetView.setTextViewText(bidValue, RatesUtils.formatValue(currencyRate.getBid(), 3));
                widgetView.setTextViewText(bidChange, RatesUtils.formatValue(Math.abs(currencyRate.getBidChange()), 3));
                widgetView.setTextColor(bidChange, getChangeColor(currencyRate.getBidChange()));
                widgetView.setImageViewResource(bidChangeArrow, getChangeImageResourceId(currencyRate.getBidChange()));

                widgetView.setTextViewText(askValue, RatesUtils.formatValue(currencyRate.getAsk(), 3));
                widgetView.setTextViewText(askChange, RatesUtils.formatValue(Math.abs(currencyRate.getAskChange()), 3));
                widgetView.setTextColor(askChange, getChangeColor(currencyRate.getAskChange()));
                widgetView.setImageViewResource(askChangeArrow, getChangeImageResourceId(currencyRate.getAskChange()));
            } else {
                widgetView.setViewVisibility(bidValue, View.GONE);
                widgetView.setViewVisibility(bidChange, View.GONE);
                widgetView.setViewVisibility(bidChangeArrow, View.GONE);
                widgetView.setTextViewText(askValue, RatesUtils.formatValue(currencyRate.getAsk(), 6));
                widgetView.setTextViewText(askChange, RatesUtils.formatValue(Math.abs(currencyRate.getAskChange()), 6));
                widgetView.setTextColor(askChange, getChangeColor(currencyRate.getAskChange()));
                widgetView.setImageViewResource(askChangeArrow, getChangeImageResourceId(currencyRate.getAskChange()));
            }
        }
    }

    /**
     * Resolves a view id from its resource name at runtime. getIdentifier returns 0 when this
     * package has no id of that name.
     */
    private int getViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    @Override
    public int getWidgetLayoutId() {
        return R.layout.app_widget_exchange;
    }
}
