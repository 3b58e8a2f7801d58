/*
 * Runs the startup sequence and then tells the view to start the application. initApplication
 * checks whether the domain is reachable. Only while the proxy is off, or the last check is over
 * 24 hours old, does it store the inverse as the use-proxy setting, with the check time. However
 * that check ends, loadSettings runs: with a saved user it refreshes the token and starts the
 * application after that request ends; with no user it starts the application at once.
 * getPurchases is a separate path: it registers this presenter as the billing listener, and
 * onBillingDataLoad removes the listener, updates features and starts the application.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.LoginRepositoryRetrofit;
import privevik.info.application.BillingManager;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.InAppProduct;
import privevik.info.model.base.User;
import privevik.info.mvp.contracts.AppInitContract;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class AppInitPresenter extends BasePresenter<AppInitContract.IAppInitView> implements BillingManager.OnBillingResultListener, AppInitContract.IAppInitPresenter {
    // region Injected Beans

    @App
    /*package*/ RatesApplication ratesApplication;
    @Bean
    /*package*/ LoginRepositoryRetrofit loginRepository;

    // endregion

    @Override
    public void start() {

    }

    @Override
    public void initApplication() {
        isUseProxy();
    }

    // region [IAppInitPresenter]

    @Override
    public void isUseProxy() {

        addToCompositeDisposable(loginRepository.isDomainAvailable()
                .doOnSubscribe(disposable -> showStatus("Checking network..."))
                .filter(isUseProxy -> !ratesApplication.getSettingsManager().getSettingsLocal().isUseProxy() || isProxyCheckExpired())
                .doAfterTerminate(this::loadSettings)
                .doOnError(throwable -> {
                    if(isViewConnected())
                        mView.showError(throwable.getMessage());
                }).subscribe(isUseProxy ->
                        ratesApplication.getSettingsManager().persistSettingsLocal(settingsLocal -> {
                            // Stores the inverse of reachability, so a reachable domain turns the
                            // proxy off. The time saved here is what isProxyCheckExpired measures
                            // against.
                            settingsLocal.setUseProxy(!isUseProxy);
                            settingsLocal.setUseProxyLastCheckTime(Calendar.getInstance().getTimeInMillis());
                        }), this::logOnError));
    }

    @Override
    public void loadSettings() {

        if (ratesApplication.getSettingsManager().getUser() != null)
            updateUserToken(ratesApplication.getSettingsManager().getUser().getRefreshToken());
        else
            sendToView(AppInitContract.IAppInitView::startApplication);
    }

    private boolean isProxyCheckExpired() {

        // True when more than 86,400,000 ms have passed since the last stored check.
        return Calendar.getInstance().getTimeInMillis() - ratesApplication.getSettingsManager().getSettingsLocal().getUseProxyLastCheckTime() > TimeUnit.HOURS.toMillis(24);
    }

    @Override
    public void updateUserToken(String refreshToken) {

        UpdateUserObserver observer = new UpdateUserObserver();

        loginRepository.updateUserToken(refreshToken)
                .doOnSubscribe(disposable -> showStatus("Updating User..."))
                .doAfterTerminate(() -> sendToView(AppInitContract.IAppInitView::startApplication))
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void getPurchases() {
        showStatus("Updating purchases...");
        ratesApplication.getBilling().setOnBillingDataLoadListener(this);
        ratesApplication.getBilling().getProducts();
    }

    // endregion

    // region [OnBillingResultListener]

    @Override
    public void onBillingDataLoad(List<InAppProduct> products) {
        // Removes this presenter as listener before doing anything else, so it is not left
        // registered after the products arrive.
        ratesApplication.getBilling().setOnBillingDataLoadListener(null);
        ratesApplication.updateFeatures();
        if (isViewConnected())
            mView.startApplication();
    }


    // endregion

    // region [Helpers]

    private void showStatus(String status) {
        if (isViewConnected()) mView.showStatus(status);
    }

    // endregion

    // region [Classes]

    public class UpdateUserObserver extends ErrorHandlerDisposableSingleObserver<User> {

        private UpdateUserObserver() {}

        @Override
        public void onSuccess(User user) {
            saveUser(user);
        }

        public void saveUser(User user) {
            ratesApplication.getSettingsManager().setUser(user);
        }

        @Override
        public void onError(ErrorHolder errorHolder) {
            // Only errors that carry a code clear the saved user and show the message; errors
            // without a code keep the user and stay silent.
            if (errorHolder.getCode() != null)
                sendToView(view -> {
                    ratesApplication.getSettingsManager().setUser(null);
                    view.showError(errorHolder.getMessage());
                });
        }
    }

    // endregion
}
