/*
 * Handles home-screen widget broadcasts and leaves layout, sizing and drawing to subclasses.
 * onUpdate and onReceive route the update, options-changed and custom update actions to
 * updateAppWidget, with force set to true only for the custom action. The settings and calculator
 * actions start activities through PendingIntents. The click PendingIntents built here target the
 * concrete subclass and carry the widget id, so the same provider receives them back. Helpers pick
 * change icons and colours, honouring the inverted-colours setting, and switch which of four views
 * is visible for a status.
 */
package privevik.info.ui.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.AppWidgetStatus;
import privevik.info.utils.RatesUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.Calendar;

public abstract class BaseAppWidget extends AppWidgetProvider {

    /**
     * Marks a missing size extra; launchSettings drops the request when it sees this value.
     */
    public static final int WIDGET_SIZE_WRONG = -1;
    public static final String EXTRA_WIDGET_SIZE = "EXTRA_WIDGET_SIZE";
    public static final String EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID";

    /**
     * Custom action names. onReceive matches the update action case-insensitively and the other
     * two exactly.
     */
    protected static final String ACTION_SHOW_SETTINGS = "ACTION_SHOW_SETTINGS";
    protected static final String ACTION_SHOW_CALCULATOR = "ACTION_SHOW_CALCULATOR";
    protected static final String ACTION_GET_UPDATE = "ACTION_GET_UPDATE";

    protected static final String TAG = "LogRatesWidget";

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected RatesApplication application = RatesApplication_.getInstance();


    protected abstract void prepareCalculatorToLaunch(int widgetId);

    protected abstract Intent getCalculatorIntent(Context context);

    protected abstract Intent getSettingsIntent(Context context);

    /**
     * force is true only for ACTION_GET_UPDATE, which is sent when the user taps; system-driven
     * updates pass false.
     */
    protected abstract void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, boolean force);

    protected abstract int getWidgetLayoutId();

    protected abstract AppWidgetSize getWidgetSize();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate for " + Arrays.toString(appWidgetIds));
        // Each id is updated separately, with force set to false.
        for (int widgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, widgetId, false);
        }
    }

    protected void getUpdate(Context context, Intent intent, boolean force) {
        Log.d(TAG, "getUpdate..." + (force ? " forceUpdate" : " autoUpdate"));

        // 0 means no widget. Missing extras or a missing key leave it at 0, and then nothing is
        // updated.
        int widgetID = 0;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        Log.d(TAG, "getUpdate intent.widget_id = " + widgetID);

        if (widgetID != 0)
            updateAppWidget(context, AppWidgetManager.getInstance(context), widgetID, force);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first, so the platform's handling of standard widget actions happens before
        // the custom routing below. For an update broadcast carrying EXTRA_APPWIDGET_IDS, that
        // handling calls onUpdate.
        super.onReceive(context, intent);
        if (intent == null || intent.getAction() == null) {
            Log.d(TAG, "onReceive intent.action = null");
            return;
        }
        Log.d(TAG, "onReceive intent.action = " + intent.getAction());

        // These three actions share one path. getUpdate reads only the single EXTRA_APPWIDGET_ID,
        // so a broadcast that carries only the id array leaves it at 0 and no update runs there.
        if (intent.getAction().equalsIgnoreCase(ACTION_GET_UPDATE)
                || intent.getAction().equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || intent.getAction().equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            // Only the custom action forces a refresh; the two system actions pass false.
            boolean forceUpdate = intent.getAction().equalsIgnoreCase(ACTION_GET_UPDATE);
            getUpdate(context, intent, forceUpdate);
        } else if (intent.getAction().equals(ACTION_SHOW_CALCULATOR)) {
            showCalculator(context, intent);
        } else if (intent.getAction().equals(ACTION_SHOW_SETTINGS)) {
            launchSettings(context, intent);
        }
    }

    /**
     * Needs both a non-zero widget id and a size other than WIDGET_SIZE_WRONG, or it returns
     * silently. The settings activity receives both under this class's own extra keys.
     */
    private void launchSettings(Context context, Intent intent) {
        int widgetID = 0;
        int widgetSize = WIDGET_SIZE_WRONG;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            widgetSize = extras.getInt(EXTRA_WIDGET_SIZE, WIDGET_SIZE_WRONG);
        }
        Log.d(TAG, "settings for [" + widgetID + "] and size = " + widgetSize);
        if (widgetID == 0 || widgetSize == WIDGET_SIZE_WRONG)
            return;

        Intent launchIntent = getSettingsIntent(context);
        launchIntent.putExtra(EXTRA_WIDGET_ID, widgetID);
        launchIntent.putExtra(EXTRA_WIDGET_SIZE, widgetSize);
        // The widget id is the request code, so each widget keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            Log.d(TAG, "settings launching for [" + widgetID + "] and size = " + widgetSize);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * A missing id (0) ends the call. Otherwise the subclass prepares state for that widget before
     * the calculator intent is sent.
     */
    protected void showCalculator(Context context, Intent intent) {
        int mAppWidgetId = 0;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        if (mAppWidgetId == 0)
            return;

        prepareCalculatorToLaunch(mAppWidgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getCalculatorIntent(context), 0);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns the runtime subclass, so the broadcasts built below reach the concrete provider
     * rather than this abstract class.
     */
    protected Class<?> getCls() {
        return BaseAppWidget.this.getClass();
    }

    /**
     * Pushes a new RemoteViews that sets only two views: the spinner is shown and the update
     * button is hidden.
     */
    protected void showUpdateProgress(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        Log.d(TAG, "show update progress");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
        remoteViews.setViewVisibility(R.id.progressUpdate, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widgetUpdate, View.GONE);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }


    /**
     * Tapping the rate or the update button sends ACTION_GET_UPDATE; tapping the info view opens
     * settings.
     */
    protected void setupControls(Context context, int widgetID, RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.currencyRate, getUpdatePendingIntent(context, widgetID));
        remoteViews.setOnClickPendingIntent(R.id.widgetUpdate, getUpdatePendingIntent(context, widgetID));
        remoteViews.setOnClickPendingIntent(R.id.widgetInfo, getConfigPendingIntent(context, widgetID));
    }

    protected PendingIntent getConfigPendingIntent(Context context, int widgetID) {
        Intent intent = new Intent(context, getCls());
        intent.setAction(ACTION_SHOW_SETTINGS);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // getWidgetSize() must not return null here, because its value is read directly.
        intent.putExtra(EXTRA_WIDGET_SIZE, getWidgetSize().getValue());

        // Uses the same request code as the update intent. The two stay distinct PendingIntents
        // because their actions differ.
        return PendingIntent.getBroadcast(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent getUpdatePendingIntent(Context context, int widgetID) {
        Intent intent = new Intent(context, getCls());
        intent.setAction(ACTION_GET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

        return PendingIntent.getBroadcast(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected int getChangeImageResourceId(double change) {
        return getChangeImageResourceId(change, true);
    }

    /**
     * Returns 0 for no change. Example: 0.5 with invert true and the setting on gives
     * ic_rate_up_inverted. -0.5 with invert false gives ic_rate_down_normal whatever the setting
     * is.
     */
    protected int getChangeImageResourceId(double change, boolean invert) {
        boolean invertColors = invert &&
                RatesApplication_.getInstance()
                        .getSettingsManager()
                        .getSettings()
                        .isChangeValueColorsInverted();

        return change != 0 ? (change > 0 ? invertColors ? R.drawable.ic_rate_up_inverted : R.drawable.ic_rate_up_normal : invertColors ? R.drawable.ic_rate_down_inverted : R.drawable.ic_rate_down_normal) : 0;
    }

    protected int getChangeColor(double change) {
        return getChangeColor(change, true);
    }

    /**
     * Zero always gets the no-change colour. When inverting applies, the sign is flipped before
     * the colour is chosen: 0.3 with the setting on becomes -0.3 and gets the down colour.
     */
    protected int getChangeColor(double change, boolean invert) {
        if (change == 0) {
            return RatesApplication_.getInstance().getResources().getColor(R.color.rates_value_change_no);
        } else {

            if (invert && RatesApplication_.getInstance().getSettingsManager().getSettings().isChangeValueColorsInverted()) {
                change *= -1;
            }

            return RatesApplication_.getInstance().getResources().getColor(change > 0 ? R.color.rates_value_change_up : R.color.rates_value_change_down);
        }
    }

    /**
     * The colour depends only on whether RatesUtils.isToday accepts the given date string.
     */
    protected int getUpdateColor(String updateDate) {
        return RatesApplication_.getInstance().getResources().getColor(RatesUtils.isToday(updateDate) ? R.color.rates_update_uptodate : R.color.rates_update_outdated);
    }

    /**
     * Formats the current time as "HH:mm" and inserts it into the widget_update_time string.
     */
    protected String getUpdateTime(Context context) {
        Calendar calendar = Calendar.getInstance();

        return context.getString(R.string.widget_update_time, RatesUtils.getDate(calendar.getTimeInMillis(), "HH:mm"));
    }


    /**
     * Each view is visible only for its matching status. One of these four statuses shows exactly
     * one view; any other status hides all four.
     */
    protected void updateVisibility(RemoteViews remoteViews, AppWidgetStatus status) {
        Log.d(TAG, status.toString()
        );

        remoteViews.setViewVisibility(R.id.widgetInfo, status.equals(AppWidgetStatus.SETTINGS_EMPTY) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.widgetUpdate, status.equals(AppWidgetStatus.CONNECTION_ERROR) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.currencyRate, status.equals(AppWidgetStatus.SHOW_RATES) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.progressUpdate, status.equals(AppWidgetStatus.UPDATING) ? View.VISIBLE : View.GONE);
    }

}
