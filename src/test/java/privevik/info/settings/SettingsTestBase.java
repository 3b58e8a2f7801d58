package privevik.info.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.application.SettingsManager_;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.AppWidget;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentSettings;
import privevik.info.ui.base.BaseFragment;

/** Paths of the settings area's tests: menu → settings → rows, a placed widget, the billing reset. */
abstract class SettingsTestBase extends AppTest {

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static SettingsManager_ settings() {
        return SettingsManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /** Ad rows in the currency list, once it shows rates. */
    static int adRows(ActivityMain_ main) {
        RecyclerView rates = top(main, FragmentCurrencies.class).getView().findViewById(R.id.listRates);
        waitUntil("rates", () -> rates.getAdapter() != null && rates.getAdapter().getItemCount() > 2);
        int ads = 0;
        for (int i = 0; i < rates.getAdapter().getItemCount(); i++)
            if (rates.getAdapter().getItemViewType(i) == 3) ads++;
        return ads;
    }

    static boolean showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) return true;
        return false;
    }

    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        return false;
    }

    /** Menu → Settings, from the currency screen's menu button. */
    static FragmentSettings openSettings(ActivityMain_ main) {
        top(main, FragmentCurrencies.class).getView().findViewById(R.id.btnMenu).performClick();
        settle();
        top(main, FragmentMenu.class).getView().findViewById(R.id.menuSettings).performClick();
        settle();
        return top(main, FragmentSettings.class);
    }

    /** Taps the settings row with the given name and returns the screen it opens. */
    static <T extends BaseFragment> T open(ActivityMain_ main, BaseFragment from, int nameRes, Class<T> next) {
        row(from, R.id.listSettings, str(nameRes)).performClick();
        settle();
        return top(main, next);
    }

    /** The row (scrolled into view) that shows the given text, or null. */
    static View row(BaseFragment fragment, int listId, String text) {
        RecyclerView list = fragment.getView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.findViewHolderForAdapterPosition(i) == null) {
                list.scrollToPosition(i);
                settle();
            }
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) return holder.itemView;
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static boolean ticked(BaseFragment favourites, String name) {
        return row(favourites, R.id.listFavorites, name).findViewById(R.id.selected).getVisibility() == View.VISIBLE;
    }

    /** Taps a favourites row and returns whether it is ticked afterwards. */
    static boolean tap(BaseFragment favourites, String name) {
        row(favourites, R.id.listFavorites, name).performClick();
        settle();
        return ticked(favourites, name);
    }

    /** Drags the seek bar to the given step with the finger. */
    static void drag(SeekBar bar, int step) {
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(step);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
    }

    /**
     * Places a currency widget on the home screen; each APPWIDGET_UPDATE then reaches a new
     * instance of the provider it names, as on a device (Robolectric builds its manifest receivers
     * before the application starts, and each of them takes every APPWIDGET_UPDATE).
     */
    static int placeWidget() {
        hostWidgets();
        int id = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(AppWidget.class, R.layout.app_widget);
        settle();
        return id;
    }

    /** The alpha of the placed widget's background, or -1 before it is drawn. */
    static int widgetAlpha(int id) {
        View holder = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .getViewFor(id).findViewById(R.id.holder);
        return holder.getBackground() instanceof ColorDrawable ? ((ColorDrawable) holder.getBackground()).getAlpha() : -1;
    }
}
