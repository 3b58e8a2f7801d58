/*
 * Drives the settings area through the screens a user taps: each test starts the app, goes menu →
 * settings with openSettings, opens a row's screen with open, finds rows by their visible text
 * with row, and then checks both the screen and what SettingsManager_ holds through settings().
 * Clicks are followed by settle() or waitUntil, so the asserts see the effect of a tap and not the
 * state before it. The display test also places a widget first, so that the opacity change has
 * something to redraw.
 */
package privevik.info.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentSettings;
import privevik.info.ui.FragmentSettingsDisplay;
import privevik.info.ui.FragmentSettingsFavorites;
import privevik.info.ui.FragmentSettingsPurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 31–34, each from the menu (or the main screen) as a user reaches it. */
public class SettingsJobsTest extends SettingsTestBase {

    @Test
    public void settingsListAndDisplayOptions() {
        // Signing in before the app starts makes the display change sync to this account, whose
        // server copy is read further down under the same address.
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        // The widget must already exist before settings open; its id is what widgetAlpha reads
        // later.
        int widgetId = placeWidget();
        FragmentSettings list = openSettings(main);
        // Rows are matched by the text of their string resources, and row returns null when none
        // matches, so the message of each failure names the missing row.
        for (int name : new int[]{R.string.settings_account_profile, R.string.settings_account_region,
                R.string.settings_display, R.string.settings_account_purchases, R.string.settings_favorites_currencies,
                R.string.settings_favorites_banks, R.string.settings_favorites_crypto,
                R.string.settings_favorites_fuel_company, R.string.settings_consent_from})
            assertNotNull(str(name), row(list, R.id.listSettings, str(name)));

        FragmentSettingsDisplay display = open(main, list, R.string.settings_display, FragmentSettingsDisplay.class);
        Switch nbu = row(display, R.id.listSettings, str(R.string.settings_display_nbu)).findViewById(R.id.switcher);
        assertTrue(nbu.isChecked());
        nbu.performClick();
        settle();
        assertFalse(settings().getSettings().isShowNbu());
        // path(...).asBoolean(true) turns a missing field into true, so the wait ends only once
        // the server really holds false, not merely when it has no value.
        waitUntil("the server's copy", () -> !server.settingsOf("user@example.com").path("showNbu").asBoolean(true));

        // The starting alpha is (int) (0.5f * 255) = 127; after the drag to step 7 the label reads
        // "70%", the stored value is 7 and the alpha becomes (int) (0.7f * 255) = 178.
        waitUntil("the widget drawn", () -> widgetAlpha(widgetId) == (int) (0.5f * 255));
        View opacity = row(display, R.id.listSettings, str(R.string.settings_display_widget_transparent));
        drag(opacity.findViewById(R.id.seekBar), 7);
        assertEquals("70%", ((TextView) opacity.findViewById(R.id.value)).getText().toString());
        assertEquals(7, settings().getSettingsLocal().getWidgetBackgroundTransparency());
        waitUntil("the widget redrawn", () -> widgetAlpha(widgetId) == (int) (0.7f * 255));
    }

    @Test
    public void favouriteBankBySearch() {
        ActivityMain_ main = startApp();
        FragmentSettingsFavorites banks = open(main, openSettings(main), R.string.settings_favorites_banks,
                FragmentSettingsFavorites.class);
        ((EditText) banks.getView().findViewById(R.id.search)).setText("two");
        settle();
        assertEquals(1, ((RecyclerView) banks.getView().findViewById(R.id.listFavorites)).getAdapter().getItemCount());
        assertFalse(ticked(banks, "Bank Two"));
        assertTrue(tap(banks, "Bank Two"));
        // Favourites are stored by id rather than by name: Bank Two is kept as 60.
        assertEquals(List.of(60), settings().getSettings().getFavoriteBanks());
    }

    @Test
    public void purchasesListedUnpaid() {
        ActivityMain_ main = startApp();
        // With nothing owned, the currency list still carries ad rows before the purchases screen
        // is opened.
        assertTrue(adRows(main) > 0);
        FragmentSettingsPurchases purchases = open(main, openSettings(main), R.string.settings_account_purchases,
                FragmentSettingsPurchases.class);
        RecyclerView rows = purchases.getView().findViewById(R.id.listProducts);
        // The product list becomes visible only once the products have arrived, so its count is
        // read after this wait.
        waitUntil("products", () -> rows.getVisibility() == View.VISIBLE);
        assertEquals(2, rows.getAdapter().getItemCount());
        View base = row(purchases, R.id.listProducts, str(R.string.purchase_product_base));
        assertTrue(hasText(base, "$0.99"));
        assertFalse(hasText(base, str(R.string.settings_account_purchase_owned)));

        // Tapping an unowned product leaves no progress dialog open and unlocks nothing: the price
        // stays, widget and notifications stay off, and ads stay on.
        base.findViewById(R.id.product).performClick();
        settle();
        assertFalse(loading());
        assertTrue(hasText(row(purchases, R.id.listProducts, str(R.string.purchase_product_base)), "$0.99"));
        assertFalse(settings().getSettingsLocal().isEnabledWidget());
        assertFalse(settings().getSettingsLocal().isEnabledNotifications());
        assertTrue(settings().getSettingsLocal().isShowAds());
    }

    @Test
    public void consentFormChoiceSaved() {
        startApp();
        waitUntil("the consent form", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // On a first start no consent status is stored, and the form is shown on its own; the
        // negative button stores NON_PERSONALIZED.
        assertNull(settings().getSettingsLocal().getConsentStatus());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, settings().getSettingsLocal().getConsentStatus());
    }
}
