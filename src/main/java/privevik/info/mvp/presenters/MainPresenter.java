/*
 * Handles the main screen's side effects. It registers and deletes the device's Firebase push
 * token through the user repository, schedules the consent dialog after a fixed delay, and turns
 * rate-alert events into a banner. Every subscription is handed to addToCompositeDisposable, and
 * removePushToken also clears the stored user when its request finishes. Results reach the view
 * only through sendToView.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import privevik.info.R;
import privevik.info.api.repositories.UserRepositoryRetrofit;
import privevik.info.application.Constants;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.beans.AppEventsManager;
import privevik.info.model.base.Notification;
import privevik.info.model.base.NotificationCondition;
import privevik.info.model.base.PushToken;
import privevik.info.mvp.contracts.MainContract;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

/**
 * Presenter of the main screen: the push token of the signed-in user, the delayed consent check
 * and the top banner for rate alerts that arrive while the app is open.
 */
@EBean
public class MainPresenter extends BasePresenter<MainContract.IMainView> implements MainContract.IMainPresenter {

    @App
    RatesApplication app;
    @Bean
    UserRepositoryRetrofit userRepository;
    @Bean
    SettingsManager settingsManager;
    @Bean
    AppEventsManager eventsManager;

    /**
     * Each rate alert event shows the banner with the alert's currency, bank, condition and value.
     */
    @Override
    public void start() {
        // observeOn delivers each event on the main thread before sendToView touches the view.
        // Errors in the stream go to logOnError rather than to RxJava's global handler.
        addToCompositeDisposable(eventsManager.subscribeEvent(Notification.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notification -> sendToView(view ->
                                view.showMessage(getNotificationText(notification), null, R.drawable.ic_notifications_on, null)),
                        this::logOnError));
    }

    @Override
    public void savePushToken() {
        PushTokenObserver observer = new PushTokenObserver();
        // The push token is read from FirebaseInstanceId at call time and sent as is. Success does
        // nothing, and a failure is only logged by PushTokenObserver.
        userRepository.savePushToken(FirebaseInstanceId.getInstance().getToken())
                .subscribe(observer);
        addToCompositeDisposable(observer);
    }

    /**
     * The token is deleted while the user's access token is still held; the user is cleared once
     * the request ends, whether it succeeded or not.
     */
    @Override
    public void removePushToken() {
        PushTokenObserver observer = new PushTokenObserver();
        userRepository.removePushToken(FirebaseInstanceId.getInstance().getToken())
                .doFinally(settingsManager::clearUser)
                .subscribe(observer);
        addToCompositeDisposable(observer);
    }

    @Override
    public void startConsentInformationLoading() {
        // Single.timer waits Constants.CONSENT_TIMER_START milliseconds on RxJava's computation
        // scheduler, so the result must be moved to the main thread before the dialog is shown.
        addToCompositeDisposable(Single.timer(Constants.CONSENT_TIMER_START, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> sendToView(MainContract.IMainView::showConsentInformationDialog),
                        this::logOnError));
    }

    /**
     * Joins four parts with spaces. For currency code USD, a bank named Alpha, condition LESS and
     * a value printing as 27.5, it gives "USD Alpha ", then the short less-than string, then "
     * 27.5". Any condition other than LESS uses the short more-than string.
     */
    private String getNotificationText(Notification notification) {
        return notification.getCurrency().getCode() + " " + notification.getBank().getName() + " "
                + app.getString(notification.getCondition() == NotificationCondition.LESS
                ? R.string.notifications_condition_short_less : R.string.notifications_condition_short_more)
                + " " + notification.getValue();
    }

    /**
     * Both token calls share this observer, and the response body is never used.
     */
    class PushTokenObserver extends ErrorHandlerDisposableSingleObserver<PushToken> {

        private PushTokenObserver() {}

        @Override
        public void onSuccess(PushToken pushToken) {
        }

        @Override
        public void onError(ErrorHolder errorHolder) {
            Log.e("MainPresenter", "onError: " + errorHolder.getMessage());
        }
    }
}
