package privevik.info.widgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import privevik.info.AppTest;
import privevik.info.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen for the widget tests: Robolectric's AppWidgetManager places widgets, the user
 * taps their views, and AppTest.hostWidgets hands each broadcast to the provider it names.
 */
public abstract class WidgetTest extends AppTest {

    protected Application app;
    protected ShadowAppWidgetManager host;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        hostWidgets();
    }

    /** Test code alone makes the user own the base product (widgets). */
    protected void pay() {
        BillingClient.ownedSkus.add(app.getString(R.string.purchase_product_base));
    }

    /** Places a widget of the provider as the host does; returns its id. */
    protected int place(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = host.createWidget(provider, layout);
        settle();
        return id;
    }

    protected View widget(int id) {
        return host.getViewFor(id);
    }

    protected void tap(int id, int viewId) {
        widget(id).findViewById(viewId).performClick();
        settle();
    }

    protected String text(int id, int viewId) {
        return ((TextView) widget(id).findViewById(viewId)).getText().toString();
    }

    protected boolean shows(int id, int viewId) {
        return widget(id).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** Waits until the widget shows the given one of its states (currencyRate, widgetInfo, widgetUpdate). */
    protected void waitFor(int id, int stateViewId) {
        waitUntil("widget state", () -> shows(id, stateViewId));
    }

    protected int color(int id, int viewId) {
        return ((TextView) widget(id).findViewById(viewId)).getCurrentTextColor();
    }

    /** Opens the screen the last tap started (as the host would) and returns it. */
    protected <T extends Activity> T opened(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** Taps the row of the screen's list that shows the text. */
    protected static void tapRow(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil("row " + text, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return find(list, text) != null;
        });
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
