package privevik.info.cryptofuel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.application.SettingsManager_;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.base.BaseFragment;

/** What the crypto and fuel tests share: a tall screen (every row laid out), the side-menu section switch and reading the rows a user sees. */
@Config(qualifiers = "h1600dp")
abstract class CryptoFuelTest extends AppTest {

    /** Opens the side menu from the screen on top and taps a section in it. */
    static <T extends BaseFragment> T openSection(ActivityMain_ main, int menuItem, Class<T> type) {
        view(main.getTopFragment(), R.id.btnMenu).performClick();
        view(top(main, FragmentMenu.class), menuItem).performClick();
        T section = top(main, type);
        settle();
        return section;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Fragment fragment, int id) {
        return (V) fragment.getView().findViewById(id);
    }

    /** The text of view {@code id} in each laid-out row of the list that has one. */
    static List<String> column(RecyclerView list, int id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            if (cell instanceof TextView && cell.getVisibility() == View.VISIBLE) texts.add(((TextView) cell).getText().toString());
        }
        return texts;
    }

    /** The laid-out row whose view {@code id} shows {@code text}. */
    static View row(RecyclerView list, int id, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            if (cell instanceof TextView && text.equals(((TextView) cell).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + column(list, id));
    }

    /** Turns the device's network on or off, as the app's connection checks see it. */
    static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Drops the settings manager's in-memory lists and session flags, as a new app process does; what it stored stays. */
    static void newProcess() {
        ReflectionHelpers.setStaticField(SettingsManager_.class, "instance_", null);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
