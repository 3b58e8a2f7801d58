package privevik.info.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.model.base.User;
import privevik.info.services.SocketMessagingService_;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentMessage;
import privevik.info.ui.FragmentRoom;

/** Shared steps of the chat tests: the user's way to the chat screens, the socket service, the server's view. */
abstract class ChatTest extends AppTest {

    ServiceController<SocketMessagingService_> socket;
    private String socketUser;

    /** Stops the service as the host does when ActivityMain goes, and waits until the server has seen the socket close. */
    @After
    public void stopSocket() {
        if (socket == null) return;
        socket.destroy();
        waitUntil("the socket closed", () -> server.socketCount(socketUser) == 0);
    }

    /** Starts the socket service the way the host does for ActivityMain's startService, and waits until it is signed in. */
    void startSocket(String email) {
        buildSocket(email);
        waitUntil("the socket", () -> server.socketCount(email) == 1);
    }

    void buildSocket(String email) {
        socketUser = email;
        socket = Robolectric.buildService(SocketMessagingService_.class,
                SocketMessagingService_.intent(RuntimeEnvironment.getApplication()).get()).create().startCommand(0, 1);
    }

    static FragmentRoom openMessages(ActivityMain_ main) {
        top(main, FragmentCurrencies.class).getView().findViewById(R.id.btnMenu).performClick();
        top(main, FragmentMenu.class).getView().findViewById(R.id.menuMessages).performClick();
        return top(main, FragmentRoom.class);
    }

    static FragmentMessage openChat(ActivityMain_ main) {
        firstRow(openMessages(main)).performClick();
        return top(main, FragmentMessage.class);
    }

    static View firstRow(FragmentRoom rooms) {
        RecyclerView list = rooms.getView().findViewById(R.id.listRoom);
        waitUntil("a chat row", () -> list.getChildCount() > 0 && list.getParent() != null);
        return list.getChildAt(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The server's answer to the user's GET. */
    String get(String path, User user) {
        return call(new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + user.getAccessToken()));
    }

    /** The server's answer to a JSON POST. */
    String post(String path, String json) {
        return call(new Request.Builder().url(server.url() + path).post(RequestBody.create(MediaType.get("application/json"), json)));
    }

    private static String call(Request.Builder request) {
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
