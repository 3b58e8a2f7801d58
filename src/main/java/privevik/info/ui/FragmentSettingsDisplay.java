/*
 * Builds the display-settings screen as a list of toggle rows plus one slider row, fed to a
 * SettingsAdapter. Once views are bound, setupViews sets the toolbar up for back navigation only,
 * creates the adapter, then fills it. Each switch listener writes the inverse of the stored flag
 * through settingsManager.persistSettings, and the interbank switch also rebuilds the whole list.
 * The transparency slider stores its value in the local settings, then sends an update broadcast
 * to every stored widget that has a size, so home-screen widgets redraw with the new background.
 */
package privevik.info.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.SettingsAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.SettingsItem;
import privevik.info.model.base.SettingsItemType;
import privevik.info.model.base.WidgetCryptoSettings;
import privevik.info.model.base.WidgetFuelSettings;
import privevik.info.model.base.WidgetSettings;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_settings_display)
public class FragmentSettingsDisplay extends BaseFragment {

    @App
    RatesApplication application;

    @ViewById
    ImageView menuButton;
    @ViewById
    ImageView backButton;
    @ViewById
    TextView titleView;
    @ViewById
    ImageView commandButton;
    @ViewById
    RecyclerView settingsList;

    SettingsAdapter adapter;

    @AfterViews
    void setupViews() {
        // The section name is placed into the tool_bar_title format, and the whole string is
        // uppercased before it is parsed as HTML.
        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.settings_display)).toUpperCase()));
        menuButton.setVisibility(View.GONE);
        commandButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        // The adapter must exist before buildSettingsItems runs, because that method ends by
        // handing the list to adapter.setItems.
        setupAdapter();
        buildSettingsItems();
    }

    private void setupAdapter() {
        adapter = new SettingsAdapter();
        settingsList.setAdapter(adapter);
    }

    /**
     * Every row's starting value is read from the settings when the list is built, so the list
     * shows the stored state as of that moment.
     */
    private void buildSettingsItems() {
        List<SettingsItem> items = new ArrayList<>();
        // Each switch listener ignores the clicked view and flips whatever value is currently
        // stored, rather than reading the switch's own checked state.
        items.add(new SettingsItem(
                SettingsItemType.SETTINGS_SWITCH,
                R.string.settings_display_nbu,
                settingsManager.getSettings().isShowNbu(),
                v -> settingsManager.persistSettings(settings -> settings.setShowNbu(!settingsManager.getSettings().isShowNbu()))));
        items.add(new SettingsItem(
                SettingsItemType.SETTINGS_SWITCH,
                R.string.settings_display_black_market,
                settingsManager.getSettings().isShowBlackMarket(),
                v -> settingsManager.persistSettings(settings -> settings.setShowBlackMarket(!settingsManager.getSettings().isShowBlackMarket()))));
        items.add(new SettingsItem(
                SettingsItemType.SETTINGS_SWITCH,
                R.string.settings_display_interbank,
                settingsManager.getSettings().isShowInterbank(),
                v -> {
                    settingsManager.persistSettings(settings -> settings.setShowInterbank(!settingsManager.getSettings().isShowInterbank()));
                    // Rebuilding replaces the adapter's whole list, so every row is re-read from
                    // the settings after this toggle.
                    buildSettingsItems();
                }));
        items.add(new SettingsItem(
                SettingsItemType.SETTINGS_SWITCH,
                R.string.settings_display_outdated,
                settingsManager.getSettings().isShowOutdatedData(),
                v -> settingsManager.persistSettings(settings -> settings.setShowOutdatedData(!settingsManager.getSettings().isShowOutdatedData()))));
        items.add(new SettingsItem(
                SettingsItemType.SETTINGS_SWITCH,
                R.string.settings_display_values_change_inverted,
                settingsManager.getSettings().isChangeValueColorsInverted(),
                v -> settingsManager.persistSettings(settings -> settings.setChangeValueColorsInverted(!settingsManager.getSettings().isChangeValueColorsInverted()))));
        // The slider runs from 0 to 10 and starts at the transparency stored in the local
        // settings, not the synced settings used by the switches.
        items.add(new SettingsItem(
                SettingsItemType.SETTINGS_SEEK,
                R.string.settings_display_widget_transparent,
                settingsManager.getSettingsLocal().getWidgetBackgroundTransparency(),
                0,
                10,
                new SettingsItem.SeekBarListener() {
                    @Override
                    public String onProgressChanged(int progress) {
                        // The label shows tens of percent; for example, progress 7 is formatted as
                        // 70.
                        return getString(R.string.settings_display_widget_transparent_value, progress*10);
                    }

                    @Override
                    public void onValueSelected(SeekBar seekBar) {
                        // The raw 0–10 step is stored, not the percentage, and the widgets are
                        // refreshed only after it has been persisted, so they read the new value.
                        settingsManager.persistSettingsLocal(settings -> settings.setWidgetBackgroundTransparency(seekBar.getProgress()));
                        refreshWidgets();
                    }
                }));
        adapter.setItems(items);
    }

    /**
     * Walks the plain, fuel and crypto widget settings lists. A widget with no stored size is
     * skipped, because the size is what picks the provider class that receives the update.
     */
    private void refreshWidgets() {
        for(WidgetSettings settings : settingsManager.getSettingsLocal().getWidgetSettings()) {
            if(settings.getWidgetSize() != null) {
                sendWidgetUpdate(settings.getWidgetId(), settings.getWidgetSize());
            }
        }
        for(WidgetFuelSettings settings : settingsManager.getSettingsLocal().getWidgetFuelSettings()) {
            if(settings.getWidgetSize() != null) {
                sendWidgetUpdate(settings.getWidgetId(), settings.getWidgetSize());
            }
        }
        for(WidgetCryptoSettings settings : settingsManager.getSettingsLocal().getWidgetCryptoSettings()) {
            if(settings.getWidgetSize() != null) {
                sendWidgetUpdate(settings.getWidgetId(), settings.getWidgetSize());
            }
        }
    }

    // Asks the widget provider for this size to redraw the given widget
    private void sendWidgetUpdate(final int widgetId, final AppWidgetSize size) {
        sendToActivityAction(main -> {
            // The action string and the "appWidgetId" extra are the platform's widget-update
            // action and single-id extra. The explicit component makes sure only the provider
            // class for this size receives the update.
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE", null, main, AppWidgetSize.getWidgetClass(size));
            intent.putExtra("appWidgetId", widgetId);
            Log.d("LogRates", "sendBroadcast... for [" + widgetId + "] with size = " + size);
            main.sendBroadcast(intent);
        });
    }
}
