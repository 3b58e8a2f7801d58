package privevik.info.newsads;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.base.BaseFragment;

/** The area's test base: the steps a user takes on these screens, and the server's stored adverts. */
abstract class NewsAdsTest extends AppTest {

    @SuppressWarnings("unchecked")
    static <T extends View> T view(BaseFragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    static String text(BaseFragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The app's own dialog (RatesDialog) shown last. */
    static Dialog shownDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.accept) != null));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; ; i--)
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.accept) != null) return dialogs.get(i);
    }

    /** Types the text into the field, as the keyboard would. */
    static void type(BaseFragment fragment, int id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    /** Opens the side menu from the screen on top and taps one of its items. */
    static <T extends BaseFragment> T menu(ActivityMain_ main, int item, Class<T> type) {
        view(main.getTopFragment(), R.id.btnMenu).performClick();
        settle();
        view(top(main, FragmentMenu.class), item).performClick();
        settle();
        return top(main, type);
    }

    /** Scrolls the list row by row to its last row, as a user scrolling to the end. */
    static void endOfList(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
        }
        settle();
    }

    /** The number of list rows that are not ad slots. */
    static int rows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) == 0) rows++;
        return rows;
    }

    /** Scrolls the list to the row whose text view reads {@code text} and taps it. */
    static void tapRow(RecyclerView list, int textId, String text) {
        settle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView view = list.getChildAt(c).findViewById(textId);
                if (view != null && text.equals(view.getText().toString())) {
                    list.getChildAt(c).performClick();
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of the given view in the rows laid out on screen. */
    static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The adverts the server holds for the owner, as a client of its API reads them. */
    JsonNode serverAdverts(int owner) {
        Request request = new Request.Builder().url(server.url() + "/api/adverts?limit=100&owner=" + owner).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new ObjectMapper().readTree(response.body().string()).at("/data/list");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
