/*
 * Drives the chat screens of a started ActivityMain_ the way a signed-in user would and checks
 * what they show against the test server's own answers. Each test signs in, starts the app,
 * reaches Messages through ChatTest's openMessages or openChat, then acts on views directly
 * (clicks, long clicks, span clicks) and polls with waitUntil, because lists, sends and receipts
 * all land asynchronously. Server state is read back with get(...) under the user's bearer token.
 * The last test also starts the socket service, so that server.sendMessage reaches the screens
 * that are already open.
 */
package privevik.info.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import privevik.info.R;
import privevik.info.model.base.User;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentMessage;
import privevik.info.ui.FragmentRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs (25-27) as a signed-in user reaches them: side menu, Messages. */
public class ChatJobsTest extends ChatTest {

    /** Job 25: Messages lists the active chat (Room cache, first page); the toolbar opens the archive. */
    @Test
    public void chatListActiveAndArchive() {
        // signIn stores the user, so the list request carries a token; the row values asserted
        // below are this user's chat as the server holds it.
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        FragmentRoom rooms = openMessages(main);
        assertTrue(text(rooms.getView(), R.id.title).contains("MESSAGES"));
        // firstRow waits until the RecyclerView has a child and is attached, so the asserts never
        // read an empty or detached list.
        View row = firstRow(rooms);
        assertEquals("trader", text(row, R.id.name));
        assertTrue(text(row, R.id.message).contains("Selling 500 dollars near the centre"));
        // The row's R.id.city view shows the room's last message; the later tests assert the same
        // view after sends and pushes.
        assertEquals("Great, see you tomorrow.", text(row, R.id.city));
        assertEquals("1", text(row, R.id.unreadCount));

        // The wait compares against this instance because the archive is also a FragmentRoom, so
        // top(...) alone could still return the active list.
        rooms.getView().findViewById(R.id.btnCommand).performClick();
        waitUntil("the archive", () -> main.getTopFragment() != rooms);
        FragmentRoom archive = top(main, FragmentRoom.class);
        assertTrue(text(archive.getView(), R.id.title).contains("ARCHIVE"));
        waitUntil("the empty archive", () -> archive.getView().findViewById(R.id.messageListEmpty).getVisibility() == View.VISIBLE);
        // In the archive the command button is hidden, so an archived chat cannot be archived
        // again from the list.
        assertEquals(View.GONE, archive.getView().findViewById(R.id.btnCommand).getVisibility());
    }

    /** Job 26: read the chat, send a message, copy a text, dial a number in it, archive the chat. */
    @Test
    public void readSendCopyDialArchive() {
        // Robolectric's clock starts at a fixed date; the seeded messages are from today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        User user = signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        FragmentMessage chat = openChat(main);
        RecyclerView list = chat.getView().findViewById(R.id.list);
        // Four children: the "Today" divider at index 0 and the message rows after it. Waiting for
        // the count keeps the asserts off a half-bound list.
        waitUntil("the messages and their day divider", () -> list.getChildCount() == 4);
        assertEquals("Today", text(list.getChildAt(0), R.id.message));
        // The divider has no author view, which tells it apart from the message bubbles.
        assertNull(list.getChildAt(0).findViewById(R.id.author));
        View theirs = list.getChildAt(2);
        assertEquals("Yes, it is. Call me: +380000000002", text(theirs, R.id.message));
        assertTrue(text(theirs, R.id.author).startsWith("trader"));
        assertNull(theirs.findViewById(R.id.progress));
        // Only own bubbles carry a progress view, the send spinner; the other side's bubble at
        // index 2 has none.
        assertNotNull(list.getChildAt(1).findViewById(R.id.progress));
        // Opening the chat reports the messages as read; the receipt is checked on the server's
        // JSON, where read messages carry flag 2.
        waitUntil("the read receipt", () -> get("/api/chat/rooms/1/messages", user).contains("\"flag\":2"));

        ((EditText) chat.getView().findViewById(R.id.messageText)).setText("  See you at noon  ");
        // The text was typed with leading and trailing spaces, and the server check below expects
        // it without them, so sending trims it.
        chat.getView().findViewById(R.id.btnSend).performClick();
        waitUntil("the message on the server", () -> get("/api/chat/rooms/1/messages", user).contains("\"text\":\"See you at noon\""));
        // The bubble counts as sent only once its spinner is gone, after the server has stored the
        // message.
        waitUntil("the sent bubble", () -> {
            View last = list.getChildAt(list.getChildCount() - 1);
            return "See you at noon".equals(text(last, R.id.message)) && last.findViewById(R.id.progress).getVisibility() == View.GONE;
        });

        TextView phoneText = theirs.findViewById(R.id.message);
        // The long click opens a PopupMenu; its listener is invoked through the shadow because no
        // real menu is drawn to tap.
        phoneText.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.copyAll));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Yes, it is. Call me: +380000000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((Spanned) phoneText.getText()).getSpans(0, phoneText.length(), ClickableSpan.class)[0].onClick(phoneText);
        // The phone number in the message is a ClickableSpan; clicking the first span starts an
        // ACTION_DIAL intent with a tel: URI.
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380000000002", dial.getDataString());

        // The command button of an open chat archives it once the confirmation dialog is accepted,
        // and the app returns to the now empty active list.
        chat.getView().findViewById(R.id.btnCommand).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        FragmentRoom active = top(main, FragmentRoom.class);
        waitUntil("the empty list", () -> active.getView().findViewById(R.id.messageListEmpty).getVisibility() == View.VISIBLE);
        // status=2 asks the server for archived rooms; their last_message must be the text sent
        // above.
        assertTrue(get("/api/chat/rooms?status=2", user).contains("\"last_message\":\"See you at noon\""));
        active.getView().findViewById(R.id.btnCommand).performClick();
        waitUntil("the archive", () -> main.getTopFragment() != active);
        View archived = firstRow(top(main, FragmentRoom.class));
        assertEquals("See you at noon", text(archived, R.id.city));
        archived.performClick();
        // An archived chat opens without the command button, so it offers no second archive.
        assertEquals(View.GONE, top(main, FragmentMessage.class).getView().findViewById(R.id.btnCommand).getVisibility());
    }

    /** Job 27: with the socket service running, the other side's messages reach the list and the open chat. */
    @Test
    public void liveUpdatesOverTheSocket() {
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        // startSocket returns only once the server counts one socket for the user, so the messages
        // below cannot be sent before the app listens.
        startSocket("user@example.com");
        FragmentRoom rooms = openMessages(main);
        // Called only to wait for the loaded list, so the pushed message updates a bound row
        // instead of racing the first load.
        firstRow(rooms);
        server.sendMessage("owner@example.com", 1, "Are you there?");
        // firstRow is re-read on each poll because the row may be rebound; the unread count goes
        // from 1 to 2 with the one new message.
        waitUntil("the list row updated", () -> "Are you there?".equals(text(firstRow(rooms), R.id.city))
                && "2".equals(text(firstRow(rooms), R.id.unreadCount)));

        firstRow(rooms).performClick();
        RecyclerView list = top(main, FragmentMessage.class).getView().findViewById(R.id.list);
        waitUntil("the chat", () -> list.getChildCount() > 0);
        server.sendMessage("owner@example.com", 1, "Still on for noon");
        waitUntil("the pushed bubble", () -> "Still on for noon".equals(text(list.getChildAt(list.getChildCount() - 1), R.id.message)));
    }
}
