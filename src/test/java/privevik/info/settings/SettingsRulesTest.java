/*
 * Checks the rules under the settings jobs: how owned products set the local feature flags, what
 * the purchases screen does with no network and no store connection, how region and crypto
 * favourites toggle, and that a consent choice made from settings stops the main screen from
 * asking again. Owned products are given by adding SKU strings to the static
 * BillingClient.ownedSkus list before startApp, so the flags asserted right after start already
 * reflect them. The offline case uses Robolectric's ConnectivityManager shadow and clears
 * BillingManager_'s static instance field before the screen opens.
 */
package privevik.info.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import privevik.info.R;
import privevik.info.application.BillingManager_;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentSettings;
import privevik.info.ui.FragmentSettingsFavorites;
import privevik.info.ui.FragmentSettingsPurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths jobs 31–34 rest on. */
public class SettingsRulesTest extends SettingsTestBase {

    /**
     * Opens the purchases row of the settings list given, which may be a fresh list or one reached
     * again with the back button.
     */
    static FragmentSettingsPurchases openPurchases(ActivityMain_ main, FragmentSettings list) {
        return open(main, list, R.string.settings_account_purchases, FragmentSettingsPurchases.class);
    }

    @Test
    public void eachPurchaseUnlocksItsFeature() {
        // Owning only the base product turns the widget on and the ads off, but leaves
        // notifications locked; the currency list then has zero ad rows.
        BillingClient.ownedSkus.add(str(R.string.purchase_product_base));
        ActivityMain_ main = startApp();
        assertTrue(settings().getSettingsLocal().isEnabledWidget());
        assertFalse(settings().getSettingsLocal().isEnabledNotifications());
        assertFalse(settings().getSettingsLocal().isShowAds());
        assertEquals(0, adRows(main));

        FragmentSettings list = openSettings(main);
        FragmentSettingsPurchases purchases = openPurchases(main, list);
        waitUntil("products", () -> purchases.getView().findViewById(R.id.listProducts).getVisibility() == View.VISIBLE);
        View base = row(purchases, R.id.listProducts, str(R.string.purchase_product_base));
        assertTrue(hasText(base, str(R.string.settings_account_purchase_owned)));
        assertFalse(hasText(base, "$0.99"));
        // The dialog count is taken before the tap so that an equal count afterwards shows that
        // tapping an owned product opens no dialog at all.
        int dialogs = ShadowDialog.getShownDialogs().size();
        base.findViewById(R.id.product).performClick();
        settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The notifications product is still priced, since only the base SKU is owned at this
        // point.
        assertTrue(hasText(row(purchases, R.id.listProducts, str(R.string.purchase_product_notifications)), "$0.99"));

        // The SKU is added while the app runs; leaving and reopening the purchases screen is what
        // the test relies on to pick it up, and the flag may change only after that, hence the
        // wait.
        BillingClient.ownedSkus.add(str(R.string.purchase_product_notifications));
        purchases.getView().findViewById(R.id.btnBack).performClick();
        settle();
        FragmentSettingsPurchases again = openPurchases(main, top(main, FragmentSettings.class));
        waitUntil("notifications unlocked", () -> settings().getSettingsLocal().isEnabledNotifications());
        assertTrue(hasText(row(again, R.id.listProducts, str(R.string.purchase_product_notifications)),
                str(R.string.settings_account_purchase_owned)));
    }

    @Test
    public void billingNotConnected() {
        BillingClient.ownedSkus.add(str(R.string.purchase_product_base));
        ActivityMain_ main = startApp();
        assertTrue(settings().getSettingsLocal().isEnabledWidget());
        // Offline, and the store never connected in this process.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection at all.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        ReflectionHelpers.setStaticField(BillingManager_.class, "instance", null);

        FragmentSettingsPurchases purchases = openPurchases(main, openSettings(main));
        // The screen shows its no-connection message, leaves no progress dialog, and keeps the
        // product list GONE.
        assertTrue(showing(str(R.string.settings_account_purchases_no_connection)));
        assertFalse(loading());
        assertEquals(View.GONE, purchases.getView().findViewById(R.id.listProducts).getVisibility());
        // Flags set at start survive the failed connection: the widget stays enabled and the ads
        // stay off.
        assertTrue(settings().getSettingsLocal().isEnabledWidget());
        assertFalse(settings().getSettingsLocal().isShowAds());
    }

    @Test
    public void favouritesToggle() {
        ActivityMain_ main = startApp();
        FragmentSettings list = openSettings(main);

        // Region choice is single: Capital is ticked at first, ticking North unticks it, and
        // tapping North again keeps it ticked, so the state id stays 1.
        FragmentSettingsFavorites region = open(main, list, R.string.settings_account_region, FragmentSettingsFavorites.class);
        assertTrue(ticked(region, "Capital Region"));
        assertTrue(tap(region, "North Region"));
        assertFalse(ticked(region, "Capital Region"));
        assertTrue(tap(region, "North Region"));
        assertEquals(Integer.valueOf(1), settings().getSettings().getSelectedFuelStateId());
        region.getView().findViewById(R.id.btnBack).performClick();
        settle();

        FragmentSettingsFavorites crypto = open(main, top(main, FragmentSettings.class), R.string.settings_favorites_crypto,
                FragmentSettingsFavorites.class);
        // Crypto favourites toggle instead: the first tap adds the key "bitcoin" (not the shown
        // code "BTC"), and the second tap removes it.
        assertTrue(tap(crypto, "BTC"));
        assertTrue(settings().getSettings().getFavoriteCryptoCurrencies().contains("bitcoin"));
        assertFalse(tap(crypto, "BTC"));
        assertFalse(settings().getSettings().getFavoriteCryptoCurrencies().contains("bitcoin"));
    }

    @Test
    public void consentFromSettingsIsAskedOnce() {
        ActivityMain_ main = startApp();
        row(openSettings(main), R.id.listSettings, str(R.string.settings_consent_from)).performClick();
        waitUntil("the consent form", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button stores PERSONALIZED.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(ConsentStatus.PERSONALIZED, settings().getSettingsLocal().getConsentStatus());
        // The main screen's delayed check finds a stored status and asks no more.
        long end = System.currentTimeMillis() + 6_000;
        // end is fixed before the wait, so the condition turns true only after six seconds of real
        // time have passed, whatever settle does in between.
        waitUntil("the delayed check", () -> System.currentTimeMillis() > end);
        // The latest dialog is still this closed form, so no second form was opened during the
        // wait.
        assertTrue(ShadowDialog.getLatestDialog() == form && !form.isShowing());
    }
}
