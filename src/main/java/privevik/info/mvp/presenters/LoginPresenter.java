package privevik.info.mvp.presenters;

import privevik.info.api.repositories.LoginRepositoryRetrofit;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.User;
import privevik.info.mvp.contracts.LoginContract;

import io.reactivex.Single;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

/**
 * Presenter for sign-in and sign-up. Every way in ends the same: the user is stored, then the view
 * is told whether a normal or a temporary-password login happened.
 */
@EBean
public class LoginPresenter extends BasePresenter<LoginContract.ILoginView> implements LoginContract.ILoginPresenter {

    @Bean
    LoginRepositoryRetrofit loginRepository;
    @Bean
    SettingsManager settingsManager;

    @Override
    public void start() {
    }

    @Override
    public void loginIn(String email, String password) {
        login(loginRepository.loginIn(email, password));
    }

    /**
     * The view passes (userName, name, email, password), the order LoginRepository.signUp takes.
     */
    @Override
    public void signUp(String userName, String name, String email, String password) {
        login(loginRepository.signUp(userName, name, email, password));
    }

    /**
     * No caller: the proxy check runs at start-up in AppInitPresenter.
     */
    @Override
    public void isUsageProxy() {
    }

    @Override
    public void loginInGoogle(String token) {
        login(loginRepository.loginInViaProvider("google", token));
    }

    @Override
    public void loginInFacebook(String token) {
        login(loginRepository.loginInViaProvider("facebook", token));
    }

    @Override
    public void updateUserToken(String refreshToken) {
        login(loginRepository.updateUserToken(refreshToken));
    }

    private void login(Single<User> request) {
        LoginObserver observer = new LoginObserver();
        request.doOnSubscribe(disposable -> sendToView(LoginContract.ILoginView::showProgressDialog))
                .doAfterTerminate(() -> sendToView(LoginContract.ILoginView::hideProgressDialog))
                .subscribe(observer);
        addToCompositeDisposable(observer);
    }

    /**
     * A temporary-password user is stored too: the new-password screen reads its email.
     */
    class LoginObserver extends ErrorHandlerDisposableSingleObserver<User> {

        private LoginObserver() {}

        @Override
        public void onSuccess(User user) {
            settingsManager.setUser(user);
            sendToView(view -> {
                if (user.isTmpPassword())
                    view.loginUserTempPassword();
                else
                    view.loginUser();
            });
        }

        @Override
        public void onError(ErrorHolder errorHolder) {
            sendToView(view -> view.showError(errorHolder.getMessage()));
        }
    }
}
