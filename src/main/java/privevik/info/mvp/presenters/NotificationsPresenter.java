/*
 * Manages the user's notifications against the server. Loading is a chain: currencies, then banks,
 * then the notification list, each step started from the previous step's success. The currencies
 * and banks are stored in SettingsManager. Adding, updating and deleting each show progress while
 * running and report the server's answer or error to the view, and add and update turn a 400
 * answer with an "active" error into a limit message.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.api.repositories.NotificationsRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.model.NotificationHolder;
import privevik.info.model.NotificationsHolder;
import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;
import privevik.info.model.base.Notification;
import privevik.info.mvp.contracts.NotificationsContract;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;

@EBean
public class NotificationsPresenter extends returnt.ru.mvparchitecture.presentesr.BasePresenter<NotificationsContract.INotificationsView>
        implements NotificationsContract.INotificationsPresenter {

    @Bean
    NotificationsRepositoryRetrofit notificationsRepository;

    @Bean
    CurrencyRepositoryRetrofit currencyRepository;

    @Bean
    SettingsManager settingsManager;

    @App
    RatesApplication application;

    @App
    RatesApplication ratesApp;

    @Override
    public void start() {

    }

    @Override
    public void loadCurrencies() {
        // Shows progress that stays up through the bank load. On error it is hidden here and the
        // chain stops.
        CurrenciesObserver currenciesObservable = new CurrenciesObserver();
        // doOnSuccess runs before CurrenciesObserver.onSuccess, so loadBanks starts before the
        // currencies are saved.
        currencyRepository.getCurrencies()
                .doOnSubscribe(disposable -> showProgress())
                .doOnError(e -> hideProgress())
                .doOnSuccess(currencies -> loadBanks())
                .subscribe(currenciesObservable);
        addToCompositeDisposable(currenciesObservable);
    }

    /**
     * Shows no progress itself. The progress shown by loadCurrencies is hidden when
     * this load fails or when loadNotifications terminates.
     */
    @Override
    public void loadBanks() {
        BanksObserver banksObservable = new BanksObserver();
        // As with currencies, loadNotifications starts before BanksObserver saves the banks.
        currencyRepository.getBanks()
                .doOnError(e -> hideProgress())
                .doOnSuccess(banks -> loadNotifications())
                .subscribe(banksObservable);
        addToCompositeDisposable(banksObservable);
    }


    @Override
    public void loadNotifications() {
        NotificationsObserver notificationsObserver = new NotificationsObserver();
        // Hides progress once this load ends, whether it succeeds or fails.
        notificationsRepository.getNotifications()
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(() -> hideProgress())
                .subscribe(notificationsObserver);
        addToCompositeDisposable(notificationsObserver);
    }

    @Override
    public void addNotification(Notification notification) {
        NotificationObserver notificationObserver = new NotificationObserver();
        // Add and update share NotificationObserver, which shows the notification from the
        // server's reply.
        notificationsRepository.addNotification(notification)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(() -> hideProgress())
                .subscribe(notificationObserver);
        addToCompositeDisposable(notificationObserver);
    }

    @Override
    public void updateNotification(Notification notification) {
        NotificationObserver notificationObserver = new NotificationObserver();
        notificationsRepository.updateNotification(notification)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(() -> hideProgress())
                .subscribe(notificationObserver);
        addToCompositeDisposable(notificationObserver);
    }

    /**
     * On success, the view gets showNotification(null) rather than a notification; a failure is
     * shown as an error.
     */
    @Override
    public void deleteNotification(Notification notification) {
        addToCompositeDisposable(notificationsRepository.deleteNotification(notification.getId())
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(() -> hideProgress())
                .subscribe(aVoid -> sendToView(view -> view.showNotification(null)), e -> {
                    logOnError(e);
                    sendToView(view -> view.showError(e.getMessage()));
                })
        );
    }

    /**
     * Errors come in as an ErrorHolder rather than a Throwable. Example: code 400 with an errors
     * map holding "active" calls showLimitError with that entry's text; any other error calls
     * showError with the holder's message.
     */
    class NotificationObserver extends ErrorHandlerDisposableSingleObserver<NotificationHolder> {

        @Override
        public void onSuccess(NotificationHolder notification) {
            showNotification(notification);
        }

        public void showNotification(NotificationHolder notification) {
            if(isViewConnected()) mView.showNotification(notification.getData());
        }

        @Override
        public void onError(ErrorHolder errorHolder) {
            if(isViewConnected()) {
                if(errorHolder.getCode().equals(400) && ((Map) errorHolder.getErrors()).containsKey("active")) {
                    mView.showLimitError(((Map<String, String>) errorHolder.getErrors()).get("active"));
                } else mView.showError(errorHolder.getMessage());
            }
        }
    }

    /**
     * Unwraps the holder's data list before passing it to the view.
     */
    class NotificationsObserver extends DisposableSingleObserver<NotificationsHolder> {

        @Override
        public void onSuccess(NotificationsHolder notification) {
            showNotifications(notification);
        }

        public void showNotifications(NotificationsHolder notifications) {
            if(isViewConnected()) mView.showNotifications(notifications.getData().getList());
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected()) mView.showError(e.getMessage());
        }
    }
    /**
     * Success only stores the currencies and leaves the view unchanged; a failure is shown as an
     * error.
     */
    class CurrenciesObserver extends DisposableSingleObserver<List<Currency>> {

        @Override
        public void onSuccess(List<Currency> currencies) {
            saveCurrencies(currencies);
        }

        public void saveCurrencies(List<Currency> currencies) {
            settingsManager.setCurrencies(currencies);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected()) mView.showError(e.getMessage());
        }
    }
    /**
     * Success only stores the banks and leaves the view unchanged; a failure is shown as an error.
     */
    class BanksObserver extends DisposableSingleObserver<List<Bank>> {

        @Override
        public void onSuccess(List<Bank> banks) {
            saveBanks(banks);
        }

        public void saveBanks(List<Bank> banks) {
            settingsManager.setBanks(banks);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected()) mView.showError(e.getMessage());
        }
    }

    /**
     * Both progress helpers do nothing while no view is attached.
     */
    private void showProgress() {
        if(isViewConnected()) mView.showProgressDialog();
    }

    private void hideProgress() {
        if(isViewConnected()) mView.hideProgressDialog();
    }
}
