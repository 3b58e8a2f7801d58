/*
 * Pairs a chat-room presenter with a view that appends rooms, replaces them, shows one room or its
 * new status, or reports an error. The presenter loads rooms by status or next page and changes
 * statuses.
 */
package privevik.info.mvp.contracts;

import privevik.info.db.models.Room;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface RoomContract {

    interface IChatPresenter extends IBasePresenter<IChatView> {

        void loadRooms(Integer status);

        void loadRoomsNextPage(Integer page);

        void updateStateRooms(Integer status);

        /**
         * Takes a room id and a status, unlike updateStateRooms, which takes only a status.
         */
        void roomsUpdateStatus(Integer id, Integer status);
    }

    interface IChatView extends IBaseView {

        void showRooms(List<Room> roomsList);

        void showRoomsAndClear(List<Room> roomsList);

        void showRoomNewStatus(Room room);

        void showError(String error);

        void showRoom(Room room);
    }
}
