package privevik.info.alertspush;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.model.base.User;
import privevik.info.services.FirebaseInstanceIdService;
import privevik.info.services.PushMessagingService_;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentNotifications;

/** Helpers of the alerts and push tests: taps on the screen on top, the server's side through its API. */
abstract class AlertsPushTestBase extends AppTest {

    static View view(ActivityMain_ main, int id) {
        return main.getTopFragment().getView().findViewById(id);
    }

    static void click(ActivityMain_ main, int id) {
        view(main, id).performClick();
        settle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(ActivityMain_ main, int id) {
        return text(main.getTopFragment().getView(), id);
    }

    /** The alerts list once loaded (its add button shows then). */
    static RecyclerView openAlerts(ActivityMain_ main) {
        top(main, FragmentNotifications.class);
        waitUntil("the alerts list", () -> view(main, R.id.btnCommand).getVisibility() == View.VISIBLE);
        settle();
        return (RecyclerView) view(main, R.id.list);
    }

    /** Taps the row that shows the given text, as a finger on that text would. */
    static void clickRow(ActivityMain_ main, String shown) {
        View v = findShown(main, shown);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The view on the top screen that shows the given text, once it does. */
    static View findShown(ActivityMain_ main, String shown) {
        waitUntil("a view showing " + shown, () -> find(main.getTopFragment().getView(), shown) != null);
        return find(main.getTopFragment().getView(), shown);
    }

    private static View find(View v, String shown) {
        if (v instanceof TextView && shown.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), shown);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps yes in the latest dialog and returns its message. */
    static String accept() {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.findViewById(R.id.accept) != null) dialog = shown;
        String message = text(dialog.findViewById(android.R.id.content), R.id.message);
        dialog.findViewById(R.id.accept).performClick();
        settle();
        return message;
    }

    /** The host starts the token service when the push token is new; waits for the server to hold it. */
    void refreshPushToken(String email) {
        Robolectric.buildService(FirebaseInstanceIdService.class).create().startCommand(0, 1);
        waitUntil("the push token registered", () -> server.pushTokens(email).contains(FirebaseInstanceId.getInstance().getToken()));
    }

    /** The user's alerts as the server holds them (JSON). */
    String alerts(User user) throws IOException {
        return call(user, new Request.Builder().url(server.url() + "/api/notifications"));
    }

    /** Stores an alert for the user as another of their devices would: USD at bank 58, bid above the value. */
    void addAlert(User user, double value, boolean active) throws IOException {
        call(user, new Request.Builder().url(server.url() + "/api/notifications").post(new FormBody.Builder()
                .add("currency", "USD").add("bank", "58").add("type", "1").add("condition", "2")
                .add("value", String.valueOf(value)).add("active", active ? "1" : "0").build()));
    }

    void deleteAlert(User user, int id) throws IOException {
        call(user, new Request.Builder().url(server.url() + "/api/notifications/" + id).delete());
    }

    private static String call(User user, Request.Builder request) throws IOException {
        return new OkHttpClient().newCall(request.header("Authorization", "Bearer " + user.getAccessToken()).build())
                .execute().body().string();
    }

    /** The push the server last sent: its type and data, as the host hands them to the app. */
    Map<String, String> lastPush() {
        Map<String, String> push = new HashMap<>(server.pushes().get(server.pushes().size() - 1));
        push.remove("token");
        return push;
    }

    /** The host delivers the server's last push with the given notification body. */
    void deliverLastPush(String body) {
        Robolectric.buildService(PushMessagingService_.class).create().get().onMessageReceived(new RemoteMessage(lastPush(), body));
        settle();
    }

    static NotificationManager tray() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
