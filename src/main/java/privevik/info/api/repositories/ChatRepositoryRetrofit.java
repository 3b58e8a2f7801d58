/*
 * Implements the chat repository on top of a generated ChatService, created in init with the
 * ONLY_OFFLINE_CACHE strategy. Methods unwrap the response envelope, or take the paged holder's
 * list for rooms and messages. None applies observeOn, so results arrive on the thread the service
 * emits on.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.ChatService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.base.Message;
import privevik.info.model.base.Room;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class ChatRepositoryRetrofit implements ChatRepository {

    @Bean
    RxServiceGenerator rxServiceGenerator;

    private ChatService chatService;

    @AfterInject
    public void init() {
        this.chatService = rxServiceGenerator.createRxService(ChatService.class, StrategyCache.ONLY_OFFLINE_CACHE);
    }

    @Override
    public Single<List<Room>> getRooms(Integer type, Integer page) {
        // A fixed 20 is passed between type and page; getRoomMessages passes the same value
        // between roomId and page.
        return chatService.getRooms(type, 20, page)
                .map(roomsHolder -> roomsHolder.getData().getList());
    }

    @Override
    public Single<Room> getRoom(Integer roomId) {
        return chatService.getRoom(roomId).map(ResponseHolder::getData);
    }

    @Override
    public Single<Room> roomUpdateStatus(Integer roomId, Integer status) {
        return chatService.roomUpdateStatus(roomId, status).map(ResponseHolder::getData);
    }

    @Override
    public Single<List<Message>> getRoomMessages(Integer roomId, Integer page) {
        return chatService.getRoomMessage(roomId, 20, page)
                .map(messagesHolder -> messagesHolder.getData().getList());
    }

    @Override
    public Single<Message> sendMessage(Integer roomId, String text) {
        return chatService.sendMessage(roomId, text).map(ResponseHolder::getData);
    }

    @Override
    public Single<Object> readMessages(Integer roomId, Integer messageId) {
        // Returned as is, without unwrapping, so callers get the raw Object the service emits. The
        // first argument is passed to the service unchanged.
        return chatService.readMessages(roomId, messageId);
    }
}
