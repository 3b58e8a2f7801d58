/*
 * Pairs a chat presenter that loads, sends and reads messages and updates a room's status with a
 * view for messages, read receipts, archiving and notifications.
 */
package privevik.info.mvp.contracts;

import privevik.info.db.models.Message;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface MessageContract {

    interface IMessagePresenter extends IBasePresenter<IMessageView> {

        void loadMessages();

        void sendMessage(String text);

        void readMessage(Integer messageId);

        void roomUpdateStatus(Integer roomId, Integer status);
    }

    interface IMessageView extends IBaseView {

        /**
         * Takes List<Object>, so the list may mix element types, while the single-message
         * callbacks take Message.
         */
        void showMessages(List<Object> messages);

        void showMessage(Message message);

        void showReadMessage(Message message);

        void showError(String error);

        void roomArchived();

        void showNotification(Message message);

    }
}
