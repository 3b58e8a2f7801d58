/*
 * Pairs an application start-up presenter, whose only input is the token passed to
 * updateUserToken, with a view that shows status text or errors, or is told to start the
 * application.
 */
package privevik.info.mvp.contracts;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface AppInitContract {

    interface IAppInitPresenter extends IBasePresenter<IAppInitView> {

        void initApplication();

        void loadSettings();

        void isUseProxy();

        void getPurchases();

        void updateUserToken(String userToken);
    }

    interface IAppInitView extends IBaseView {

        void showStatus(String status);

        void startApplication();

        void showError(String message);
    }
}
