package privevik.info;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import com.android.billingclient.api.BillingClient;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import privevik.info.api.repositories.LoginRepositoryRetrofit_;
import privevik.info.api.services.RxServiceGenerator_;
import privevik.info.application.BillingManager_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.AppEventsManager_;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.model.base.User;
import privevik.info.services.LifecycleHandler;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.ActivitySplash_;
import privevik.info.ui.base.BaseAppWidget;
import privevik.info.ui.base.BaseFragment;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the API server stand-in runs in-process on a free port, the app's host
 * setting points at it, and the app's singletons and the billing stand-in (unpaid) start afresh
 * for every test, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    /** Errors that reached no handler: on a device each would end the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        RxJavaPlugins.setErrorHandler(crashes::add);
        server = ApiServer.start();
        System.setProperty("rates.api.host", server.url());
    }

    @After
    public void stopServer() throws Exception {
        RxJavaPlugins.reset();
        if (RoomDbGenerator.getDatabase().isOpen()) RoomDbGenerator.getDatabase().close();
        RoomDbGenerator.destroyInstance();
        reset(SettingsManager_.class, "instance_");
        reset(RxServiceGenerator_.class, "instance_");
        reset(AppEventsManager_.class, "sInstance");
        reset(BillingManager_.class, "instance");
        BillingClient.ownedSkus.clear();
        for (String counter : new String[]{"resumedCount", "pausedCount"}) {
            Field f = LifecycleHandler.class.getDeclaredField(counter);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
        System.clearProperty("rates.api.host");
        server.shutdown();
        if (!crashes.isEmpty())
            throw new AssertionError("the app would crash: an RxJava error reached no handler", crashes.get(0));
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (background work included), or fails after 20 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending background replies land on the main thread. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own login repository and stores the user, as a sign-in does. */
    protected User signIn(String email, String password) {
        AtomicReference<User> user = new AtomicReference<>();
        LoginRepositoryRetrofit_.getInstance_(RuntimeEnvironment.getApplication())
                .loginIn(email, password).subscribe(user::set, Throwable::printStackTrace);
        waitUntil("sign-in", () -> user.get() != null);
        SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).setUser(user.get());
        return user.get();
    }

    /** Starts the app from its launcher as the host does and returns the main screen it opens. */
    protected ActivityMain_ startApp() {
        return startApp(new Intent());
    }

    protected ActivityMain_ startApp(Intent launch) {
        ActivityController<ActivitySplash_> splash = Robolectric.buildActivity(ActivitySplash_.class, launch).setup();
        waitUntil("the splash to open the main screen",
                () -> Shadows.shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = nextStarted(splash.get());
        assertEquals(ActivityMain_.class.getName(), next.getComponent().getClassName());
        ActivityMain_ main = Robolectric.buildActivity(ActivityMain_.class, next).setup().get();
        settle();
        return main;
    }

    /** The fragment on top of the activity's own stack, once it is of the given type. */
    @SuppressWarnings("unchecked")
    protected static <T extends BaseFragment> T top(ActivityMain_ main, Class<T> type) {
        waitUntil(type.getSimpleName() + " on top", () -> type.isInstance(main.getTopFragment()));
        return (T) main.getTopFragment();
    }

    /**
     * The home screen's part for widgets: each widget broadcast reaches a new instance of the
     * provider it names, as on a device (Robolectric's own manifest receivers are built once, before
     * the application starts, and take every APPWIDGET_UPDATE whichever provider it names).
     */
    protected static void hostWidgets() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof BaseAppWidget) app.unregisterReceiver(w.broadcastReceiver);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{AppWidgetManager.ACTION_APPWIDGET_UPDATE, AppWidgetManager.ACTION_APPWIDGET_DELETED,
                "ACTION_GET_UPDATE", "ACTION_SHOW_SETTINGS", "ACTION_SHOW_CALCULATOR", "ACTION_CURRENCY_NEXT",
                "ACTION_CURRENCY_PREV", "ACTION_BANK_NEXT", "ACTION_BANK_PREV"})
            filter.addAction(action);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        intent.getComponent().getClassName()).asSubclass(BroadcastReceiver.class)).onReceive(context, intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A loaded chart (inside {@code row}) still offers 1M, 3M and 1Y; picking 1Y loads that year's
     * points, more than the first period's, ending at the same latest value.
     */
    protected static void pickYear(View row) {
        LineChart chart = row.findViewById(R.id.chart);
        for (int id : new int[]{R.id.periodMonth1, R.id.periodMonth3, R.id.periodYear})
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        List<Entry> first = chart.getData().getDataSets().get(0).getEntries();
        row.findViewById(R.id.periodYear).performClick();
        waitUntil("the year's points", () -> chart.getData() != null
                && chart.getData().getDataSets().get(0).getEntries().size() > first.size());
        List<Entry> year = chart.getData().getDataSets().get(0).getEntries();
        assertEquals(first.get(first.size() - 1).getY(), year.get(year.size() - 1).getY(), 0.0001f);
    }

    /** The activity that the given one asked the host to start. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
