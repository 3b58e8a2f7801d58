/*
 * Covers the chat's error and edge paths through the UI against the test server. Two ways of
 * cutting the app off are used: pointing the rates.api.host system property at a port no one
 * listens on (closedPort), and clearing the active network in the ConnectivityManager shadow.
 * Other tests first seed users with signUpUsers and chats with server.openChat, then start the
 * app, so the list holds more than one room or a user with a large id. Socket tests rely on
 * ChatTest starting the service and on its @After step stopping it.
 */
package privevik.info.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import privevik.info.R;
import privevik.info.model.base.User;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentMessage;
import privevik.info.ui.FragmentRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths of the chat: offline cache, sending offline, pushes of other chats, ids, reconnect. */
public class ChatRulesTest extends ChatTest {

    /** With the server out of reach, the list and the chat come from the Room database. */
    @Test
    public void offlineListAndChatFromRoomCache() throws Exception {
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        FragmentMessage chat = openChat(main);
        RecyclerView list = chat.getView().findViewById(R.id.list);
        waitUntil("the messages", () -> list.getChildCount() == 4);
        // Two back presses leave the chat and then the Messages list, because openMessages starts
        // from the rates screen's menu button.
        main.onBackPressed();
        main.onBackPressed();

        // Requests now go to a port that was bound and then closed, so they fail; the list and
        // chat must come from what the first visit stored in Room.
        System.setProperty("rates.api.host", "http://127.0.0.1:" + closedPort());
        FragmentRoom rooms = openMessages(main);
        assertEquals("Great, see you tomorrow.", text(firstRow(rooms), R.id.city));
        firstRow(rooms).performClick();
        RecyclerView cached = top(main, FragmentMessage.class).getView().findViewById(R.id.list);
        // The same four children as online, the divider included, so the cache keeps the whole
        // chat.
        waitUntil("the stored messages", () -> cached.getChildCount() == 4);
        assertEquals("Yes, it is. Call me: +380000000002", text(cached.getChildAt(2), R.id.message));
    }

    /** A message sent without network is shown at once with a spinner and delivered once the network is back. */
    @Test
    public void sendWithoutNetworkDeliversLater() {
        User user = signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        FragmentMessage chat = openChat(main);
        RecyclerView list = chat.getView().findViewById(R.id.list);
        waitUntil("the messages", () -> list.getChildCount() == 4);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live NetworkInfo is kept so it can be restored; setting null makes the app see no
        // network at all.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        ((EditText) chat.getView().findViewById(R.id.messageText)).setText("Sent offline");
        chat.getView().findViewById(R.id.btnSend).performClick();
        // The bubble shows at once, before any delivery, with its spinner still visible.
        waitUntil("the pending bubble", () -> "Sent offline".equals(text(last(list), R.id.message))
                && last(list).findViewById(R.id.progress).getVisibility() == View.VISIBLE);

        // Restoring the saved network lets the app resend; the spinner goes and the server then
        // holds the message.
        shadowOf(cm).setActiveNetworkInfo(network);
        waitUntil("the delivery", () -> last(list).findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(get("/api/chat/rooms/1/messages", user).contains("\"text\":\"Sent offline\""));
    }

    /** A pushed message of another chat stays out of the open one. */
    @Test
    public void pushOfAnotherChatStaysOutOfTheOpenOne() {
        signIn("user@example.com", "secret1");
        // A second chat, about advert 2, is opened before the app starts, so the list loads both
        // rooms.
        server.openChat("user@example.com", 2, "Is advert 2 still on?");
        ActivityMain_ main = startApp();
        startSocket("user@example.com");
        RecyclerView rooms = openMessages(main).getView().findViewById(R.id.listRoom);
        waitUntil("both chats", () -> rooms.getChildCount() == 2);
        // Rows are matched by their last message rather than by position, because the order of the
        // two rooms is not asserted.
        for (int i = 0; i < 2; i++)
            if ("Is advert 2 still on?".equals(text(rooms.getChildAt(i), R.id.city))) rooms.getChildAt(i).performClick();
        RecyclerView list = top(main, FragmentMessage.class).getView().findViewById(R.id.list);
        waitUntil("the chat about advert 2", () -> list.getChildCount() == 2);
        // The chat 1 message is sent first; if it leaked into the open chat the adapter would
        // count 4 rather than 3.
        server.sendMessage("owner@example.com", 1, "About advert 1");
        server.sendMessage("owner@example.com", 2, "Advert 2 is sold");
        waitUntil("the message of this chat", () -> "Advert 2 is sold".equals(text(last(list), R.id.message)));
        // Three items: the two rows seen on opening plus the one message for this chat.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** The list shows its first page of 20 and asks for the next when the row five from the end shows. */
    @Test
    public void listPagesFromTheCache() {
        signUpUsers(26);
        for (int i = 3; i <= 26; i++) server.openChat("u" + i + "@example.com", 1, "From u" + i);
        signIn("owner@example.com", "secret2");
        ActivityMain_ main = startApp();
        RecyclerView list = openMessages(main).getView().findViewById(R.id.listRoom);
        // The first page stops at 20 of the 25 rooms.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20);
        // Position 15 is five from the end of 20 rows, the row that asks for the next page; the
        // remaining 5 bring the count to 25.
        list.scrollToPosition(15);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 25);
        Set<String> names = new HashSet<>();
        // Each position is scrolled into view first so its view holder exists; 25 distinct names
        // show that no room repeats across the two pages.
        for (int i = 0; i < 25; i++) {
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            names.add(text(row.itemView, R.id.name));
        }
        assertEquals(25, names.size());
    }

    /** The own messages of a user with an id above 127 are shown as own. */
    @Test
    public void ownMessagesOfLargeUserIds() {
        // Signing up users up to 130 gives u130 the id 130, above 127.
        signUpUsers(130);
        server.openChat("u130@example.com", 1, "Mine, from user 130");
        signIn("u130@example.com", "secret");
        ActivityMain_ main = startApp();
        RecyclerView list = openChat(main).getView().findViewById(R.id.list);
        waitUntil("the message", () -> list.getChildCount() == 2);
        assertEquals("Mine, from user 130", text(list.getChildAt(1), R.id.message));
        // The progress view marks the bubble as own, as in ChatJobsTest.
        assertNotNull(list.getChildAt(1).findViewById(R.id.progress));
    }

    /** After a socket failure the service connects again. */
    @Test
    public void socketReconnectsAfterFailure() throws Exception {
        signIn("user@example.com", "secret1");
        // The live address is kept so the host can be restored once the failure is seen.
        String live = server.url();
        System.setProperty("rates.api.host", "http://127.0.0.1:" + closedPort());
        // The log is cleared so only failures of the socket built below can satisfy the wait.
        ShadowLog.clear();
        buildSocket("user@example.com");
        waitUntil("the failure", () -> ShadowLog.getLogsForTag("LogRatesSocketService").stream().anyMatch(l -> "onFailure".equals(l.msg)));
        // Nothing restarts the service after this; the server only sees a socket again if the
        // service reconnects by itself.
        System.setProperty("rates.api.host", live);
        waitUntil("the socket again", () -> server.socketCount("user@example.com") == 1);
    }

    /** Users u3 ... u{last}@example.com, password "secret", get ids 3 ... last. */
    void signUpUsers(int last) {
        // The loop starts at 3 so each username and email number matches the id the user gets.
        for (int i = 3; i <= last; i++)
            post("/api/users/sign_up", "{\"username\":\"u" + i + "\",\"name\":\"U\",\"email\":\"u" + i + "@example.com\",\"password\":\"secret\"}");
    }

    static View last(RecyclerView list) {
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Port 0 lets the system pick a free port; try-with-resources closes the socket, so the
     * returned port has no listener.
     */
    static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
