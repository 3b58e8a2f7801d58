/*
 * Checks the rules the widget jobs rest on, using the same placed-widget helpers. Without pay(),
 * the set-up activity closes at once and the app opens on its purchases screen. With the server
 * shut down, configured widgets redraw from the rates fetched earlier, and set-up stays open with
 * nothing to pick. Deleting a widget removes its stored settings from all three settings lists,
 * and the large widget refuses a fourth bank with a dialog.
 */
package privevik.info.widgets;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.SettingsLocal;
import privevik.info.model.base.WidgetCryptoSettings;
import privevik.info.model.base.WidgetFuelSettings;
import privevik.info.model.base.WidgetSettings;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.ActivityWidgetConfig_;
import privevik.info.ui.ActivityWidgetCryptoConfig_;
import privevik.info.ui.ActivityWidgetFuelConfig_;
import privevik.info.ui.AppWidget;
import privevik.info.ui.AppWidgetCrypto;
import privevik.info.ui.AppWidgetFuel;
import privevik.info.ui.AppWidgetFuelSmall;
import privevik.info.ui.AppWidgetLarge;
import privevik.info.ui.AppWidgetSmall;
import privevik.info.ui.FragmentSettingsPurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the widget jobs rest on: the purchase check, the offline cache, removal, the bank cap. */
public class WidgetRulesTest extends WidgetTest {

    @Test
    public void unpaidConfigOpensPurchases() {
        // No pay() here, so the fuel set-up is refused.
        startApp().finish();
        int id = place(AppWidgetFuelSmall.class, R.layout.app_widget_fuel_small);
        tap(id, R.id.widgetInfo);
        assertTrue(opened(ActivityWidgetFuelConfig_.class).isFinishing());
        // top finds the purchases screen on the main activity that the refusal opened, and the
        // widget still shows its info view because it was never set up.
        top(opened(ActivityMain_.class), FragmentSettingsPurchases.class);
        assertTrue(shows(id, R.id.widgetInfo));
    }

    @Test
    public void offlineWidgetsDrawTheCache() throws Exception {
        // All three widgets are set up while the server is up, so each has rates to cache before
        // it goes down.
        pay();
        int currency = place(AppWidgetSmall.class, R.layout.app_widget_small);
        tap(currency, R.id.widgetInfo);
        ActivityWidgetConfig_ config = opened(ActivityWidgetConfig_.class);
        tapRow(config, "Bank One");
        tapRow(config, "EUR");
        int crypto = place(AppWidgetCrypto.class, R.layout.app_widget_crypto);
        tap(crypto, R.id.widgetInfo);
        tapRow(opened(ActivityWidgetCryptoConfig_.class), "BTC");
        int fuel = place(AppWidgetFuel.class, R.layout.app_widget_fuel);
        tap(fuel, R.id.widgetInfo);
        ActivityWidgetFuelConfig_ fuelConfig = opened(ActivityWidgetFuelConfig_.class);
        tapRow(fuelConfig, "Capital Region");
        tapRow(fuelConfig, "A-95");
        tapRow(fuelConfig, "Fuel Two");
        waitFor(fuel, R.id.currencyRate);

        // offline, each tap redraws from scratch (a launcher may) out of the cached rates
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // From here no request can succeed, so each redraw below can only use the cached values.
        server.shutdown();
        for (int id : new int[]{currency, crypto, fuel}) {
            tap(id, R.id.currencyRate);
            waitFor(id, R.id.currencyRate);
        }
        // The cached rates come back in the same formats as when online: "45,60", "$67 250" and
        // "54,49".
        assertEquals("45,60", text(currency, R.id.askValue));
        assertEquals("$67 250", text(crypto, R.id.value));
        assertEquals("54,49", text(fuel, R.id.value));

        // set-up offline: the screen stays, with nothing to choose
        int other = place(AppWidget.class, R.layout.app_widget);
        tap(other, R.id.widgetInfo);
        assertFalse(opened(ActivityWidgetConfig_.class).isFinishing());
    }

    @Test
    public void removalClearsItsSettings() {
        // None of these widgets is paid for or set up, yet the kept one still has a settings
        // entry, so placing alone leaves one; each removal must drop its entry from its own list.
        int kept = place(AppWidget.class, R.layout.app_widget);
        int currency = place(AppWidget.class, R.layout.app_widget);
        int crypto = place(AppWidgetCrypto.class, R.layout.app_widget_crypto);
        int fuel = place(AppWidgetFuel.class, R.layout.app_widget_fuel);
        remove(AppWidget.class, currency);
        remove(AppWidgetCrypto.class, crypto);
        remove(AppWidgetFuel.class, fuel);
        SettingsLocal stored = RatesApplication_.getInstance().getSettingsManager().getSettingsLocal();
        List<Integer> ids = new ArrayList<>();
        for (WidgetSettings s : stored.getWidgetSettings()) ids.add(s.getWidgetId());
        for (WidgetCryptoSettings s : stored.getWidgetCryptoSettings()) ids.add(s.getWidgetId());
        for (WidgetFuelSettings s : stored.getWidgetFuelSettings()) ids.add(s.getWidgetId());
        // Comparing with List.of(kept) also fails on leftover duplicates or on entries in the
        // crypto or fuel lists.
        assertEquals(List.of(kept), ids);
    }

    @Test
    public void largeWidgetTakesThreeBanks() {
        pay();
        int id = place(AppWidgetLarge.class, R.layout.app_widget_large);
        tap(id, R.id.widgetInfo);
        ActivityWidgetConfig_ config = opened(ActivityWidgetConfig_.class);
        // The fourth bank tap is refused with a message dialog, and the first three stay chosen.
        for (String bank : new String[]{"Bank One", "Bank Two", "Bank Three", "Bank Four"}) tapRow(config, bank);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.widget_large_max_banks_count_message),
                ((TextView) refusal.findViewById(R.id.message)).getText().toString());
        config.findViewById(R.id.cmdAddWidget).performClick();
        tapRow(config, "USD");
        config.findViewById(R.id.cmdAddWidget).performClick();
        waitFor(id, R.id.currencyRate);
        // Bank slots count from 0: Bank Three fills name2, and the fourth slot, bank3, is not
        // shown.
        assertEquals("Bank Three", text(id, R.id.name2));
        assertFalse(shows(id, R.id.bank3));
    }

    /** The host removes the widget: its provider gets APPWIDGET_DELETED. */
    private void remove(Class<? extends AppWidgetProvider> provider, int id) {
        // setClass makes the intent explicit, so only this provider class receives the deletion,
        // and settle lets its receiver run before the settings are read.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        settle();
    }
}
