/*
 * Pairs a presenter that lists, adds, updates and deletes notifications and loads currencies and
 * banks with a view that shows one or many notifications, errors or a limit message.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.Notification;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface NotificationsContract {

    interface INotificationsPresenter extends IBasePresenter<INotificationsView> {

        void loadNotifications();

        void loadCurrencies();

        void loadBanks();

        /**
         * Add, update and delete each take a whole Notification object rather than an id.
         */
        void addNotification(Notification notification);

        void updateNotification(Notification notification);

        void deleteNotification(Notification notification);
    }

    interface INotificationsView extends IBaseView {

        void showNotification(Notification notification);

        void showNotifications(List<Notification> userDataList);

        void showError(String error);

        void showLimitError(String limitNotificationVal);
    }
}
