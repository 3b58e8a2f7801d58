/*
 * Launch screen that connects AppInitPresenter and reads any push payload from the launch intent
 * into room or notification. It then asks the presenter to initialise the application. When the
 * presenter calls startApplication, any requested calculator currency is stored, ActivityMain is
 * opened with the push data, and the splash finishes. showStatus and showError report progress in
 * progressLogView.
 */
package privevik.info.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.beans.ObjectMapperBean;
import privevik.info.model.base.EventNotificationType;
import privevik.info.model.base.Notification;
import privevik.info.model.base.Room;
import privevik.info.model.base.RoomPush;
import privevik.info.mvp.contracts.AppInitContract;
import privevik.info.mvp.presenters.AppInitPresenter;
import privevik.info.ui.base.BaseActivity;

import io.reactivex.Observable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
public class ActivitySplash extends BaseActivity implements AppInitContract.IAppInitView {

    @ViewById
    TextView progressLogView;
    @App
    RatesApplication app;
    @Bean
    SettingsManager settingsManager;
    @Bean
    ObjectMapperBean objectMapperBean;
    @Bean
    AppInitPresenter presenter;

    /**
     * Filled by the push parsing in onViewsReady and handed to ActivityMain_ in startApplication;
     * both stay null when no push data is present.
     */
    private Room room;
    private Notification notification;

    @Extra
    boolean showCalculator = false;
    /**
     * -1 means no currency was requested, so startApplication leaves the calculator settings
     * unchanged.
     */
    @Extra
    int calculatorCurrencyIdFrom = -1;

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.disconnectView();
        super.onDestroy();
    }

    @AfterViews
    void onViewsReady() {
        presenter.connectView(this);
        // Hidden from the start; showStatus and showError set its text but do not change its
        // visibility.
        progressLogView.setVisibility(View.GONE);

        // Push extras are read only when a user is stored and the launch carries push data.
        // Otherwise the filter drops the intent and room and notification stay null.
        presenter.addToCompositeDisposable(Observable.just(getIntent())
                .filter(intent -> settingsManager.getUser() != null && intent.hasExtra("data"))
                .map(Intent::getExtras)
                .map(bundle -> {
                    Log.d("LogRatesSplash", "Bundle: " + bundle.getString("data"));
                    // The "type" extra names the model of the "data" string, as for a push received
                    // while the app is open.
                    return EventNotificationType.valueOf(bundle.getString("type").toUpperCase(Locale.ROOT)).toParcelable(bundle.getString("data"));
                }).map(object -> {
                    // Parsed objects of any other type pass through and are ignored.
                    if (object instanceof Notification) {
                        this.notification = (Notification) object;
                    } else if (object instanceof RoomPush) {
                        this.room = ((RoomPush) object).getRoom();
                    }
                    return object;
                }).subscribe(object -> { }, throwable -> Log.w("LogRatesSplash", "Push data skipped", throwable)));

        // Observable.just with no schedulers runs synchronously when subscribed, so room and
        // notification are already set before initialisation starts.
        presenter.initApplication();
    }

    @Override
    public void startApplication() {
        // The settings API check runs before the main screen is launched.
        settingsManager.checkSettingsApi();

        if (calculatorCurrencyIdFrom != -1) {
            // Pair the requested currency with id 6; id 59 is put on the target side instead
            app.getSettingsManager().persistSettings(settings -> {
                // Worked example: a request for 12 stores 12 as from and 6 as to; a request for 59
                // stores 6 as from and 59 as to.
                settings.setSelectedCurrencyIdFrom(calculatorCurrencyIdFrom != 59 ? calculatorCurrencyIdFrom : 6);
                settings.setSelectedCurrencyIdTo(calculatorCurrencyIdFrom == 59 ? calculatorCurrencyIdFrom : 6);
            });
        }
        // finish() removes the splash, so back does not return to it.
        ActivityMain_.intent(ActivitySplash.this)
                .mRoom(room)
                .mNotification(notification).start();
        finish();
    }

    @Override
    public void showStatus(String status) {
        Log.d("LogRatesSplash", "SPLASH: " + status);
        // Each status replaces the previous text.
        progressLogView.setText(status);
    }

    @Override
    public void showError(String error) {
        Log.d("LogRatesSplash", "SPLASH: " + error);
        // The error text replaces any status already shown, prefixed with "Error: ".
        progressLogView.setText("Error: " + error);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

}
