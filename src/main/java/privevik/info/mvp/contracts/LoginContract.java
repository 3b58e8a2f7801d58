/*
 * Pairs a presenter for password login, sign-up, social logins and token updates with a view that
 * reports success, temporary-password success or an error.
 */
package privevik.info.mvp.contracts;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface LoginContract {

    interface ILoginPresenter extends IBasePresenter<ILoginView> {

        void loginIn(String login, String password);

        void signUp(String login, String password, String firstName, String lastName);

        void isUsageProxy();

        /**
         * The Google and Facebook logins pass a single token instead of a login and password.
         */
        void loginInGoogle(String token);

        void loginInFacebook(String token);

        void updateUserToken(String token);
    }

    interface ILoginView extends IBaseView {

        void loginUser();

        void loginUserTempPassword();

        void showError(String error);
    }
}
