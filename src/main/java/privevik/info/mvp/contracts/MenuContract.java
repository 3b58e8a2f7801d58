/*
 * Pairs a presenter that fetches an unread message count and clears the local database with a view
 * that displays that count as an int.
 */
package privevik.info.mvp.contracts;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface MenuContract {

    interface IMenuPresenter extends IBasePresenter<IMenuView> {

        void getUnreadMessageCount();

        void clearLocalDb();
    }

    interface IMenuView extends IBaseView {

        void showUnreadMessageCount(int count);
    }
}
