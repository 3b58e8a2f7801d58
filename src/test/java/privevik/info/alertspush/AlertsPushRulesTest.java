package privevik.info.alertspush;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.User;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentMessage;
import privevik.info.ui.FragmentNotifications;
import privevik.info.ui.FragmentNotificationsEdit;
import privevik.info.ui.FragmentSettingsPurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertsPushRulesTest extends AlertsPushTestBase {

    /** Test code only: the store owns the notifications purchase, as the app's billing load then sees. */
    static void payNotifications() {
        BillingClient.ownedSkus.add("notifications");
        ((RatesApplication) RuntimeEnvironment.getApplication()).getBilling().getProducts();
        settle();
    }

    /** The first alert is free; unpaid, adding a second one leads to the purchases screen. */
    @Test
    public void secondAlertUnpaidOpensPurchases() throws Exception {
        addAlert(signIn("user@example.com", "secret1"), 30, true);
        ActivityMain_ main = startApp();
        click(main, R.id.btnMenu);
        click(main, R.id.menuNotifications);
        assertEquals(1, openAlerts(main).getAdapter().getItemCount());
        click(main, R.id.btnCommand);
        top(main, FragmentSettingsPurchases.class);
    }

    /** Paid: the bell on a bank row opens a new alert for that bank; past the server's cap it is saved inactive. */
    @Test
    public void bellOnBankRowAndCapSavesInactive() throws Exception {
        payNotifications();
        User user = signIn("user@example.com", "secret1");
        for (int i = 0; i < 3; i++) addAlert(user, 30 + i, true);
        ActivityMain_ main = startApp();
        top(main, FragmentCurrencies.class);
        row(main, "Bank Two").findViewById(R.id.btnNotification).performClick();
        settle();
        top(main, FragmentNotificationsEdit.class);
        assertEquals("Bank Two", text(main, R.id.bankName));
        click(main, R.id.switchStatus);
        assertTrue(((Switch) view(main, R.id.switchStatus)).isChecked());
        click(main, R.id.btnCreate);

        assertEquals(main.getString(R.string.notification_status_alert), accept());
        top(main, FragmentCurrencies.class);
        String stored = alerts(user);
        assertTrue(stored, stored.contains("\"total\":4") && stored.contains("\"name\":\"Bank Two\"") && stored.contains("\"active\":false}]"));
    }

    /** An alert already deleted elsewhere: deleting it shows the server's answer instead of ending the app. */
    @Test
    public void deleteFailureShown() throws Exception {
        User user = signIn("user@example.com", "secret1");
        addAlert(user, 30, true);
        ActivityMain_ main = startApp();
        click(main, R.id.btnMenu);
        click(main, R.id.menuNotifications);
        openAlerts(main).getChildAt(0).performClick();
        top(main, FragmentNotificationsEdit.class);
        deleteAlert(user, 1);
        click(main, R.id.btnCommand);
        accept();
        waitUntil("the banner", () -> main.findViewById(R.id.topMessage).getVisibility() == View.VISIBLE);
        assertTrue(banner(main), banner(main).contains("404"));
    }

    /** The alerts screen while the server is down: the error shows and the loading spinner stops. */
    @Test
    public void loadFailureStopsTheSpinner() throws Exception {
        signIn("user@example.com", "secret1");
        server.shutdown();
        ActivityMain_ main = startApp();
        click(main, R.id.btnMenu);
        click(main, R.id.menuNotifications);
        top(main, FragmentNotifications.class);
        waitUntil("the banner", () -> main.findViewById(R.id.topMessage).getVisibility() == View.VISIBLE);
        assertFalse(((SwipeRefreshLayout) view(main, R.id.swipe)).isRefreshing());
    }

    /** While the app is shown, a push becomes the in-app banner and nothing goes to the tray. */
    @Test
    public void foregroundPushShowsBanner() throws Exception {
        User user = signIn("user@example.com", "secret1");
        refreshPushToken("user@example.com");
        addAlert(user, 30.5, true);
        ActivityMain_ main = startApp();
        server.setRate(58, 6, 31, 32);
        deliverLastPush("USD above 30.5");

        assertEquals(View.VISIBLE, main.findViewById(R.id.topMessage).getVisibility());
        assertTrue(banner(main), banner(main).startsWith("USD Bank One"));
        assertTrue(shadowOf(tray()).getAllNotifications().isEmpty());
    }

    /** A chat push opens its chat at start, once: coming back to the app does not open it again. */
    @Test
    public void chatPushOpensChatOnce() {
        signIn("user@example.com", "secret1");
        refreshPushToken("user@example.com");
        server.sendMessage("owner@example.com", 1, "Still selling?");
        Intent launch = new Intent();
        for (Map.Entry<String, String> e : lastPush().entrySet()) launch.putExtra(e.getKey(), e.getValue());
        ActivityMain_ main = startApp(launch);
        top(main, FragmentMessage.class);

        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
        settle();
        main.onBackPressed();
        top(main, FragmentCurrencies.class);
    }

    static String banner(ActivityMain_ main) {
        return ((TextView) main.findViewById(R.id.topMessageText)).getText().toString();
    }

    /** The list row (a child of the list) that shows the given text. */
    static View row(ActivityMain_ main, String shown) {
        View v = findShown(main, shown);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
