/*
 * Tests the app's start, side menu, settings sync, alert banner and back navigation by starting
 * ActivityMain_ against the test server. App state is read through the SettingsManager_ singleton
 * that settings() returns, while the server side is read and changed through the test server's
 * settings calls. Screens are reached with top(...), and each asynchronous result, such as a
 * refreshed token or a server copy, is awaited with waitUntil. Two tests finish the activity and
 * call startApp again to check what a new start restores.
 */
package privevik.info.core;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.AppEventsManager_;
import privevik.info.model.base.ActiveFragment;
import privevik.info.model.base.Notification;
import privevik.info.model.base.Settings;
import privevik.info.model.base.User;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCrypto;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1–4: the start, the side menu, the settings sync and the banner and back navigation. */
public class CoreJobsTest extends AppTest {

    /**
     * getInstance_ with the application gives the instance the app itself uses, so the test reads
     * what the app has written.
     */
    private static SettingsManager_ settings() {
        return SettingsManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits for at least one bound row, so callers never see the list before the rates arrive.
     */
    private static RecyclerView ratesList(ActivityMain_ main) {
        RecyclerView list = top(main, FragmentCurrencies.class).getView().findViewById(R.id.listRates);
        waitUntil("rate rows", () -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void startShowsBankRatesFromServer() {
        ActivityMain_ main = startApp();
        RecyclerView list = ratesList(main);
        assertTrue(list.getAdapter().getItemCount() > 3);
    }

    @Test
    public void startRefreshesStoredUserToken() {
        User before = signIn("user@example.com", "secret1");
        startApp();
        // The start counts as a refresh only once the stored token differs from the one signIn
        // returned; the stored email must still be the same.
        waitUntil("a refreshed token", () -> !before.getAccessToken().equals(settings().getUser().getAccessToken()));
        assertEquals("user@example.com", settings().getUser().getEmail());
    }

    @Test
    public void startGoesOnWhenServerIsUnreachable() {
        // Nothing listens on port 1 of the loopback address, so every request fails; the start
        // must still reach the rates screen.
        System.setProperty("rates.api.host", "http://127.0.0.1:1");
        ActivityMain_ main = startApp();
        top(main, FragmentCurrencies.class);
    }

    @Test
    public void menuSwitchesSectionAndStartReopensIt() {
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        top(main, FragmentCurrencies.class).getView().findViewById(R.id.btnMenu).performClick();
        View menu = top(main, FragmentMenu.class).getView();
        // The badge shows once the unread count has loaded; the signed-in user has one unread
        // message.
        waitUntil("the unread badge", () -> menu.findViewById(R.id.menuMessageBadge).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) menu.findViewById(R.id.menuMessageBadgeText)).getText().toString());

        menu.findViewById(R.id.menuCryptoRates).performClick();
        top(main, FragmentCrypto.class);
        // Choosing a section stores it as the active screen in the local settings, which the next
        // start reads.
        assertEquals(ActiveFragment.FRAGMENT_CRYPTO_CURRENCY_RATES, settings().getSettingsLocal().getActiveScreen());
        main.finish();

        // A fresh start after finish opens the crypto screen directly instead of the rates list.
        top(startApp(), FragmentCrypto.class);
    }

    @Test
    public void menuReportOpensMailClient() {
        ActivityMain_ main = startApp();
        // The menu is opened through openMenu instead of the menu button.
        main.openMenu();
        top(main, FragmentMenu.class).getView().findViewById(R.id.menuReport).performClick();
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void settingsSyncWithServer() throws Exception {
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        // A local change must be uploaded; the wait reads the selectedCurrencyId field of the
        // server's JSON copy.
        settings().persistSettings(s -> s.setSelectedCurrencyId(7));
        waitUntil("the server copy", () -> server.settingsOf("user@example.com").path("selectedCurrencyId").asInt() == 7);

        // a newer copy on the server wins at the next start
        Settings newer = new ObjectMapper().readValue(server.settingsOf("user@example.com").toString(), Settings.class);
        newer.setSelectedCurrencyId(8);
        // The far-future update stamp makes the server copy the newer one, so the next start takes
        // it over the local copy with id 7.
        newer.setUpdate("2099-01-01T00:00:00Z");
        server.putSettings("user@example.com", new ObjectMapper().valueToTree(newer));
        main.finish();
        startApp();
        waitUntil("the server's settings", () -> settings().getSettings().getSelectedCurrencyId() == 8);
    }

    @Test
    public void bannerShowsAlertAndBackTwiceLeaves() throws Exception {
        ActivityMain_ main = startApp();
        // The alert is built from JSON as the server would send it; its bank name is what the
        // banner text must contain.
        Notification alert = new ObjectMapper().readValue("{\"id\":1,\"currency\":{\"id\":6,\"code\":\"USD\"},"
                + "\"type\":\"BID\",\"bank\":{\"id\":58,\"name\":\"Bank One\"},\"condition\":\"MORE\",\"value\":30.5,\"active\":true}", Notification.class);
        // Sending the alert through the events manager is what makes the activity show its top
        // banner.
        AppEventsManager_.getInstance_(main).send(alert);
        View banner = main.findViewById(R.id.topMessage);
        waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) main.findViewById(R.id.topMessageText)).getText().toString().contains("Bank One"));

        // The first back press only shows the exit toast and leaves the activity running; the
        // second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.app_exit_message), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
