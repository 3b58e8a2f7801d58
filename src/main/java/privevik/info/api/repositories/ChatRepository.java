/*
 * Declares chat operations as Singles: paged room and message lists, fetching one room, changing a
 * room's status, sending a text message and marking messages read.
 */
package privevik.info.api.repositories;

import privevik.info.model.base.Message;
import privevik.info.model.base.Room;

import io.reactivex.Single;

import java.util.List;

public interface ChatRepository {

    Single<List<Room>> getRooms(Integer type, Integer page);

    Single<Room> getRoom(Integer roomId);

    Single<Room> roomUpdateStatus(Integer roomId, Integer status);

    Single<List<Message>> getRoomMessages(Integer roomId, Integer page);

    Single<Message> sendMessage(Integer roomId, String text);

    Single<Object> readMessages(Integer userId, Integer messageId);
}
