/*
 * Renders the large home-screen rates widget. For one widget id it reads that widget's stored
 * settings, picks the selected currency and fills a fixed set of bank rows with bid/ask values and
 * their changes. The next and previous buttons send broadcasts that onReceive turns into a wrapped
 * change of the stored selected index, followed by a redraw through updateAppWidget. setupControls
 * attaches the click broadcasts, updateViews decides which status the widget shows, and
 * updateBankRow fills one row whose views it finds by name through getViewId. All persistent state
 * is read and written through application.getSettingsManager().
 */
package privevik.info.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class AppWidgetLarge extends AppWidget {

    @Override
    public int getWidgetLayoutId() {
        return R.layout.app_widget_large;
    }

    @Override
    public AppWidgetSize getWidgetSize() {
        return AppWidgetSize.LARGE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Next and previous actions are matched case-insensitively and handled entirely here;
        // every other action, and a null intent, falls through to the base receiver.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase("ACTION_CURRENCY_NEXT") || intent.getAction().equalsIgnoreCase("ACTION_CURRENCY_PREV")) {
                Log.d("LogRatesWidget", "onReceive : intent.action = " + intent.getAction());
                // Starts at 0, which is the value of AppWidgetManager.INVALID_APPWIDGET_ID, so an
                // intent without extras is ignored just like one without the id extra.
                int appWidgetId = 0;
                if (intent.getExtras() != null) {
                    appWidgetId = intent.getExtras().getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
                }
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // The selection is changed before the redraw is requested, so updateAppWidget
                    // runs after the new index has been set.
                    cycleCurrency(appWidgetId
                            , intent.getAction().equalsIgnoreCase("ACTION_CURRENCY_NEXT") ? 1 : -1);
                    updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetId, true);
                }
                // Returning here keeps these two custom actions away from super.onReceive.
                return;
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * Moves the widget's selected currency index by next (+1 or -1) and wraps around at both ends
     * of its currency list.
     */
    private void cycleCurrency(int widgetId, int next) {
        // The index is changed on the WidgetSettings entry handed to the persistSettingsLocal
        // callback, which itself runs inside the persistSettings callback; the entry is found by
        // widget id.
        application.getSettingsManager().persistSettings(dbSetting -> application.getSettingsManager().persistSettingsLocal(dbSettingsLocal -> {
            WidgetSettings currentSettings = ListUtils.filterOne(dbSettingsLocal.getWidgetSettings()
                    , item -> item.getWidgetId() == widgetId);
            // Worked example with three currencies: from index 2 with next = 1, the sum 3 exceeds
            // 2 and wraps to 0; from index 0 with next = -1, the sum -1 wraps to 2.
            int selectedIndex = currentSettings.getSelectedIndex() + next;
            if (selectedIndex < 0) {
                selectedIndex = currentSettings.getCurrencyIds().size() - 1;
            } else if (selectedIndex > currentSettings.getCurrencyIds().size() - 1) {
                selectedIndex = 0;
            }
            currentSettings.setSelectedIndex(selectedIndex);
        }));
    }

    @Override
    protected void setupControls(Context context, int appWidgetId, RemoteViews views) {
        Intent intentUpdate = new Intent(context, getCls());
        intentUpdate.setAction("ACTION_GET_UPDATE");
        intentUpdate.putExtra("appWidgetId", appWidgetId);
        // Every PendingIntent uses the widget id as its request code. Extras take no part in
        // PendingIntent matching, so this code keeps the buttons of two widgets apart, while the
        // distinct actions keep the buttons of one widget apart. FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing match.
        PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, appWidgetId
                , intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.holder, pendingUpdate);

        // Next Currency
        Intent intentNext = new Intent(context, getCls());
        intentNext.setAction("ACTION_CURRENCY_NEXT");
        intentNext.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingNext = PendingIntent.getBroadcast(context, appWidgetId
                , intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.cmdNext, pendingNext);

        // Previous Currency
        Intent intentPrev = new Intent(context, getCls());
        intentPrev.setAction("ACTION_CURRENCY_PREV");
        intentPrev.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingPrev = PendingIntent.getBroadcast(context, appWidgetId
                , intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.cmdPrevious, pendingPrev);

        // Calculator
        Intent intentCalc = new Intent(context, getCls());
        intentCalc.setAction("ACTION_SHOW_CALCULATOR");
        intentCalc.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingCalculator = PendingIntent.getBroadcast(context, appWidgetId
                , intentCalc, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.cmdCalculator, pendingCalculator);

        // Settings
        Intent intentSettings = new Intent(context, getCls());
        intentSettings.setAction("ACTION_SHOW_SETTINGS");
        intentSettings.putExtra("appWidgetId", appWidgetId);
        // Only the settings intent also carries the widget size value.
        intentSettings.putExtra("EXTRA_WIDGET_SIZE", getWidgetSize().getValue());
        PendingIntent pendingSettings = PendingIntent.getBroadcast(context, appWidgetId
                , intentSettings, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.cmdSettings, pendingSettings);
        // The info area reuses the same settings PendingIntent, so both views send the identical
        // broadcast.
        views.setOnClickPendingIntent(R.id.widgetInfo, pendingSettings);
    }

    /**
     * Chooses between the rates, connection-error and empty-settings states for one widget and
     * fills the views to match; along the way it may also write to stored settings.
     */
    @Override
    protected void updateViews(Context context, int appWidgetId, List<CurrencyRate> currencyRates, RemoteViews views) {
        // Controls
        setupControls(context, appWidgetId, views);

        // The stored transparency is divided by 10 and scaled to an alpha byte: a value of 7 gives
        // 0.7 and (int)(0.7 * 255) = 178, while 10 gives 255, fully opaque black.
        final float widgetOpacity = ((float) application.getSettingsManager().getSettingsLocal().getWidgetBackgroundTransparency()) / 10;
        final int actualOpacity = (int) (widgetOpacity * 255);
        views.setInt(R.id.holder, "setBackgroundColor", Color.argb(actualOpacity, 0, 0, 0)); //black background with the configured opacity
        // Fill Settings
        if (application.getSettingsManager().getSettingsLocal().getWidgetSettings() != null
                && !application.getSettingsManager().getSettingsLocal().getWidgetSettings().isEmpty()
                && ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetSettings(), item -> item.getWidgetId() == appWidgetId) != null){
            // Reached only when the stored list holds an entry for this widget id.
            WidgetSettings settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetSettings()
                    , item -> item.getWidgetId() == appWidgetId);
            // Both the currency list and the bank list must be non-empty; otherwise the widget
            // shows SETTINGS_EMPTY.
            if (settings != null && !settings.getCurrencyIds().isEmpty() && !settings.getBankIds().isEmpty()){
                // The stored size is corrected when it is missing or differs from LARGE; because
                // of the break, only the first stored entry with this widget id is changed.
                if (settings.getWidgetSize() == null || settings.getWidgetSize() != getWidgetSize()){
                    Log.d("LogRatesWidgetLarge", "Settings Widget size");
                    // store this widget's size in its settings
                    application.getSettingsManager().persistSettingsLocal(dbSettingsLocal -> {
                        for (WidgetSettings dbSettings : dbSettingsLocal.getWidgetSettings()){
                            if (dbSettings.getWidgetId() == settings.getWidgetId()){
                                dbSettings.setWidgetSize(getWidgetSize());
                                break;
                            }
                        }
                    });
                }
                // Widget settings are OK
                Log.d("LogRatesWidgetLarge", "currencyRates.size = " + currencyRates.size());
                // Settings are valid but no rates were passed in, and this case is shown as a
                // connection error.
                if (currencyRates.isEmpty()){
                    // Widget is empty
                    updateVisibility(views, AppWidgetStatus.CONNECTION_ERROR);
                    return;
                }
                // The selected currency is the id at selectedIndex in the currency list. If no
                // loaded rate has that currency id, the widget falls back to SETTINGS_EMPTY.
                CurrencyRate currencyRate = ListUtils.filterOne(currencyRates, rate -> rate.getCurrency().getId() == settings.getCurrencyIds()
                        .get(settings.getSelectedIndex()));
                if (currencyRate == null){
                    Log.d("LogRatesWidgetLarge", "Error: Currency with selectedCurrencyId = " + settings.getSelectedIndex() + " [" + appWidgetId + "] = null");
                    updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);
                    return;
                } else {
                    Log.d("LogRatesWidgetLarge", "Currency with currencyId = " + settings.getSelectedIndex() + " [" + appWidgetId + "] - OK");
                }

                // Currency Logo
                int[] currIds = {appWidgetId};
                // Picasso's RemoteViews target takes the widget id array, so the logo is pushed to
                // this widget once the image arrives; the currency's image path is appended to the
                // base URL.
                Picasso.with(application.getApplicationContext())
                        .load("https://v2.api.example" + currencyRate.getCurrency().getImg())
                        .into(views, R.id.currencyLogo, currIds);
                // Currency Name
                views.setTextViewText(R.id.currencyName, currencyRate.getCurrency().getCode());
                // Update Time
                views.setTextViewText(R.id.update, context.getString(R.string.widget_update_time
                        , RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "HH:mm")));

                // Holds one entry per configured bank, in the bank list's order: the rate of the
                // selected currency at that bank, or null when that bank has none. A null entry
                // hides its row.
                List<CurrencyRate> rateList = new ArrayList<>();
                for (int bankId : settings.getBankIds()){
                    rateList.add(ListUtils.filterOne(currencyRates, rate -> rate.getBank().getId() == (bankId) && rate.getCurrency().getId() == currencyRate.getCurrency().getId()));
                }
                Log.d("LogRatesWidgetLarge", "CurrencyRates count = " + rateList.size() + " [" + appWidgetId + "] - OK");

                // Update views
                for(int i=rateList.size() - 1; i < 3 ; i++){
                    // Pads the list to at least four entries. With two banks, i runs 1 and 2,
                    // adding two nulls, so rows 2 and 3 are hidden; with four or more banks
                    // nothing is added.
                    rateList.add(null);
                }
                for (int i = 0; i < rateList.size(); i++){
                    // Row index i selects views named bank0, bank1 and so on through getViewId.
                    updateBankRow(context, rateList.get(i), views, i);
                }
                // The rates state is shown only after every row has been filled.
                updateVisibility(views, AppWidgetStatus.SHOW_RATES);
            } else {
                // Empty Settings
                Log.d("LogRatesWidgetLarge", "Error: Settings for [" + appWidgetId + "] = null");
                updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);
                return;
            }
        } else {
            // Empty Settings
            application.getSettingsManager().persistSettingsLocal(dbSettings
                    -> dbSettings.getWidgetSettings().add(new WidgetSettings(appWidgetId
                    , getWidgetSize(), new ArrayList<>(), new ArrayList<>(), WidgetUpdateInterval.INTERVAL_30_M, false)));
            // A blank entry (empty currency and bank lists, 30-minute interval, flag false) was
            // just stored. On the next pass the entry is found, its empty lists lead to the
            // SETTINGS_EMPTY branch above, and this repeats until the lists are filled.
            Log.d("LogRatesWidgetLarge", "settings BLANK created for [" + appWidgetId + "]");
            updateVisibility(views, AppWidgetStatus.SETTINGS_EMPTY);
        }
    }

    /**
     * Fills or hides row i. The row's view ids are looked up by name, so i = 2 uses bank2, name2,
     * update2, askValue2 and so on, and these names must exist in the layout.
     */
    private void updateBankRow(Context context, CurrencyRate rate, RemoteViews views, int i) {
        int idBank = getViewId(context, "bank"+i);
        int idName = getViewId(context, "name"+i);
        int idUpdate = getViewId(context, "update" + i);
        int idAskValue = getViewId(context, "askValue" + i);
        int idAskChange = getViewId(context, "askChange" + i);
        int idAskChangeArrow = getViewId(context, "askChangeArrow" + i);
        int idBidValue = getViewId(context, "bidValue" + i);
        int idBidChange = getViewId(context, "bidChange" + i);
        int idBidChangeArrow = getViewId(context, "bidChangeArrow" + i);
        // A null rate hides only the row container; its child views are left as they were.
        if (rate == null) {
            views.setViewVisibility(idBank, View.GONE);
        } else {
            // Bank row
            views.setViewVisibility(idBank, View.VISIBLE);
            // Bank Name
            views.setTextViewText(idName, rate.getBank().getName());
            // Update
            views.setTextViewText(idUpdate, RatesUtils.getDate(rate.getLastSync()));
            // The colour of the last-sync text comes from getUpdateColor, applied to the same sync
            // timestamp.
            views.setTextColor(idUpdate, getUpdateColor(rate.getLastSync()));
            // Bid and ask values
            if (!rate.getBank().getType().equals(BankType.NATIONAL)) {
                // Visibility is set explicitly in both branches, so the bid column appears or
                // disappears by bank type whatever the layout's default is.
                views.setViewVisibility(idBidValue, View.VISIBLE);
                views.setViewVisibility(idBidChange, View.VISIBLE);
                views.setViewVisibility(idBidChangeArrow, View.VISIBLE);
                views.setTextViewText(idBidValue, RatesUtils.formatValue(rate.getBid(), 3));
                // Changes are displayed as absolute values; the sign is carried by the colour and
                // arrow, which are chosen from the signed change.
                views.setTextViewText(idBidChange, RatesUtils.formatValue(Math.abs(rate.getBidChange()), 3));
                views.setTextColor(idBidChange, getChangeColor(rate.getBidChange()));
                views.setImageViewResource(idBidChangeArrow, getChangeImageResourceId(rate.getBidChange()));

                views.setTextViewText(idAskValue, RatesUtils.formatValue(rate.getAsk(), 3));
                views.setTextViewText(idAskChange, RatesUtils.formatValue(Math.abs(rate.getAskChange()), 3));
                views.setTextColor(idAskChange, getChangeColor(rate.getAskChange()));
                views.setImageViewResource(idAskChangeArrow, getChangeImageResourceId(rate.getAskChange()));
            } else {
                views.setViewVisibility(idBidValue, View.GONE);
                views.setViewVisibility(idBidChange, View.GONE);
                views.setViewVisibility(idBidChangeArrow, View.GONE);
                // Ask value only
                views.setTextViewText(idAskValue, RatesUtils.formatValue(rate.getAsk(), 6));
                views.setTextViewText(idAskChange, RatesUtils.formatValue(Math.abs(rate.getAskChange()), 6));
                views.setTextColor(idAskChange, getChangeColor(rate.getAskChange()));
                views.setImageViewResource(idAskChangeArrow, getChangeImageResourceId(rate.getAskChange()));
            }
        }
    }

    /**
     * Resolves a view id from its name within this package; Resources.getIdentifier returns 0 when
     * no such id exists.
     */
    private int getViewId(Context context, String id){
        return context.getResources().getIdentifier(id
                , "id", context.getPackageName());
    }
}
