/*
 * Pairs a presenter that sends a text about an advert, given by its id, with a view that shows the
 * resulting chat Room or an error message.
 */
package privevik.info.mvp.contracts;

import privevik.info.db.models.Room;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface AdDetailContract {

    interface IAdDetailPresenter extends IBasePresenter<IAdDetailView> {

        void sendMessage(Integer adId, String text);
    }

    interface IAdDetailView extends IBaseView {

        void showNewChat(Room room);
        void showError(String meassage);
    }
}
