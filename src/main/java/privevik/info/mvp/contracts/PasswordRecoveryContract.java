/*
 * Pairs a password-reset presenter with a view that confirms the reset, logs the user in or shows
 * an error.
 */
package privevik.info.mvp.contracts;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface PasswordRecoveryContract {

    interface IPasswordRecoveryPresenter extends IBasePresenter<IPasswordRecoveryView> {

        void userPasswordReset(String login);

        /**
         * Overload of userPasswordReset that takes a code along with the login.
         */
        void userPasswordReset(String login, String code);
    }

    interface IPasswordRecoveryView extends IBaseView {

        void showUserPasswordReset();

        void loginUser();

        void showError(String error);
    }
}
