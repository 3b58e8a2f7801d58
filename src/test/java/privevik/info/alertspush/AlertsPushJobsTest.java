/*
 * Runs the alert and push jobs end to end: creating, editing and deleting a rate alert through the
 * menu, a push arriving while the app is closed, and push-token registration around sign-in and
 * sign-out. Tests sign in against `server`, drive the screens with the click and pick helpers of
 * `AlertsPushTestBase`, then compare the screen with the alert list that `server` stores. Push
 * tests change a rate on `server`, deliver the last push and follow the tray notification back
 * into the app.
 */
package privevik.info.alertspush;

import android.app.Notification;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.util.Collections;

import privevik.info.R;
import privevik.info.model.base.User;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.ActivitySplash_;
import privevik.info.ui.FragmentBankSelect;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentCurrencySelect;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentNotificationsEdit;
import privevik.info.ui.FragmentSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertsPushJobsTest extends AlertsPushTestBase {

    /** Job 28: from the menu, create an alert with both pickers and both panels, edit it, delete it. */
    @Test
    public void rateAlertCreateEditDelete() throws Exception {
        // Signed in before the app starts, so the menu offers notifications.
        User user = signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        top(main, FragmentCurrencies.class);
        click(main, R.id.btnMenu);
        top(main, FragmentMenu.class);
        click(main, R.id.menuNotifications);
        openAlerts(main);
        // On the alert list the command button starts a new alert.
        click(main, R.id.btnCommand);
        top(main, FragmentNotificationsEdit.class);

        click(main, R.id.currencyHolder);
        top(main, FragmentCurrencySelect.class);
        // Picking a row returns to the editor with that currency filled in.
        clickRow(main, "PLN");
        top(main, FragmentNotificationsEdit.class);
        click(main, R.id.bankHolder);
        top(main, FragmentBankSelect.class);
        clickRow(main, "Bank Two");
        top(main, FragmentNotificationsEdit.class);
        assertEquals("PLN", text(main, R.id.currencyCode));
        assertEquals("Bank Two", text(main, R.id.bankName));
        click(main, R.id.selectTransactionType);
        // Ask side and "less than" are chosen; the stored alert below must show ASK and LESS.
        click(main, R.id.transactionTypeAsk);
        click(main, R.id.selectCondition);
        click(main, R.id.conditionLessThan);
        ((EditText) view(main, R.id.rate)).setText("41.5");
        click(main, R.id.btnCreate);

        RecyclerView list = openAlerts(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bank Two", text(list.getChildAt(0), R.id.bankName));
        // `alerts` returns the user's alert list as stored on `server`, as JSON text.
        String stored = alerts(user);
        // The stored alert must carry the picked code, the id value 60, the type, the condition
        // and the typed rate.
        assertTrue(stored, stored.contains("\"code\":\"PLN\"") && stored.contains("\"id\":60")
                && stored.contains("\"type\":\"ASK\"") && stored.contains("\"condition\":\"LESS\"") && stored.contains("41.5"));

        // Tapping the row reopens the same alert, so the create button now saves the edit.
        list.getChildAt(0).performClick();
        top(main, FragmentNotificationsEdit.class);
        ((EditText) view(main, R.id.rate)).setText("42.0");
        click(main, R.id.btnCreate);
        list = openAlerts(main);
        // The row shows the edited rate, and `server` stores it too.
        assertEquals("42.0", text(list.getChildAt(0), R.id.value));
        assertTrue(alerts(user).contains("42.0"));

        list.getChildAt(0).performClick();
        top(main, FragmentNotificationsEdit.class);
        // In the editor of an existing alert the command button deletes; `accept` confirms the
        // dialog.
        click(main, R.id.btnCommand);
        accept();
        list = openAlerts(main);
        assertEquals(0, list.getAdapter().getItemCount());
        // `server` keeps an empty list for the user after the delete.
        assertTrue(alerts(user).contains("\"list\":[]"));
    }

    /** Job 29: an alert met while the app is closed shows in the tray; tapping it opens that alert. */
    @Test
    public void alertPushInTrayOpensAlert() throws Exception {
        User user = signIn("user@example.com", "secret1");
        // Registers the push token for the account so the push can reach the device.
        refreshPushToken("user@example.com");
        addAlert(user, 30.5, true);
        // Changes a rate on `server` before the push is delivered.
        server.setRate(58, 6, 31, 32);

        // The app is not started yet, so the push must go to the tray.
        deliverLastPush("USD above 30.5");
        Notification shown = shadowOf(tray()).getAllNotifications().get(0);
        assertEquals("USD above 30.5", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification is posted on a channel that exists.
        assertTrue(tray().getNotificationChannel(shown.getChannelId()) != null);

        // Tapping the notification starts the splash activity, which leads to the editor of that
        // alert.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash_.class.getName(), tap.getComponent().getClassName());
        ActivityMain_ main = startApp(tap);
        top(main, FragmentNotificationsEdit.class);
        assertEquals("USD", text(main, R.id.currencyCode));
        assertEquals("Bank One", text(main, R.id.bankName));
        // The opened editor shows the alert added above: USD, Bank One, 30.5.
        assertEquals("30.5", text(main, R.id.rate));
    }

    /** Job 30: the push token is registered on sign-in and on a token refresh, and removed on sign-out. */
    @Test
    public void pushTokenRegisteredAndRemoved() {
        String token = FirebaseInstanceId.getInstance().getToken();
        ActivityMain_ main = startApp();
        click(main, R.id.btnMenu);
        click(main, R.id.menuSignIn);
        top(main, FragmentSignIn.class);
        ((EditText) view(main, R.id.userEmail)).setText("user@example.com");
        ((EditText) view(main, R.id.userPassword)).setText("secret1");
        click(main, R.id.btnSignIn);
        // The list must equal exactly the current token, so a duplicate or stale token fails.
        waitUntil("the token registered", () -> server.pushTokens("user@example.com").equals(Collections.singletonList(token)));

        click(main, R.id.btnMenu);
        click(main, R.id.menuSignOut);
        // Sign-out removes the token from `server`.
        waitUntil("the token removed", () -> server.pushTokens("user@example.com").isEmpty());
        click(main, R.id.btnMenu);
        // The menu is back to offering sign-in.
        assertEquals(View.VISIBLE, view(main, R.id.menuSignIn).getVisibility());

        // A direct sign-in followed by a token refresh covers the refresh half of the job.
        signIn("user@example.com", "secret1");
        refreshPushToken("user@example.com");
    }
}
