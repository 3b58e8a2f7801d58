/*
 * Pairs a presenter that saves or removes a push token and starts consent loading with a view that
 * shows a consent dialog and messages.
 */
package privevik.info.mvp.contracts;

import android.view.View;
import android.view.animation.Animation;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface MainContract {

    interface IMainPresenter extends IBasePresenter<IMainView> {

        void savePushToken();

        void removePushToken();

        void startConsentInformationLoading();
    }

    interface IMainView extends IBaseView {

        void showConsentInformationDialog();

        /**
         * The presenter supplies the click listener, duration and Animation, so Android view types
         * cross the contract.
         */
        void showMessage(String message,
                         View.OnClickListener onClickListener,
                         int duration,
                         Animation animation);
    }
}
