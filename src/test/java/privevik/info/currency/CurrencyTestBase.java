package privevik.info.currency;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.application.IActionSettings;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.Settings;

/** Helpers of the currency tests: reading list rows and touching views as a user does. A tall
 * screen, so that every row of a list is laid out. */
@Config(qualifiers = "w360dp-h1400dp")
abstract class CurrencyTestBase extends AppTest {

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The pinned header gallery of the rates screen. */
    static RecyclerView gallery(Fragment rates) {
        return view(rates, R.id.ratesPinned).findViewById(R.id.list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a view and lets the app react. */
    static void tap(View view) {
        view.performClick();
        settle();
    }

    /** The texts of one view id in the shown rows of a list, top to bottom. */
    static List<String> rows(RecyclerView list, int id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View v = row.findViewById(id);
            if (v instanceof TextView && row.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The row of a list that shows the given text under the given id. */
    static View row(RecyclerView list, int id, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(list, id));
    }

    /** Swipes a horizontal list one page to the left with a finger. */
    static void swipeLeft(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = list.getHeight() / 4f, from = list.getWidth() * 0.9f, to = list.getWidth() * 0.1f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /** Pulls the list down, as the refresh gesture does. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        settle();
    }

    /** Takes the device off the network. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    static Settings settings() {
        return SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).getSettings();
    }

    /** Settings a user chose before this start. */
    static void chosen(IActionSettings action) {
        SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).persistSettings(action);
    }
}
