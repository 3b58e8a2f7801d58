/*
 * Message repository that supplies the message DAO to the shared CRUD defaults and adds lookups,
 * pagination and a partial update.
 */
package privevik.info.db.repository;

import privevik.info.db.dao.BaseDao;
import privevik.info.db.dao.MessageDao;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.db.models.Message;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class MessageRepositoryDb implements BaseRoomRepository<Message> {
    private MessageDao messageDao;

    {
        // The instance initializer runs for every instance before any constructor body, so the DAO
        // is fetched from the shared database immediately.
        messageDao = RoomDbGenerator.getDatabase().getMessageDao();
    }

    @Override
    public BaseDao<Message> getServiceDao() {
        return messageDao;
    }

    /**
     * Unlike the default methods, this adds no subscribeOn, so it runs on whichever scheduler the
     * caller chooses.
     */
    public Single<Message> getMessageById(Integer id) {
        return messageDao.getMessageById(id);
    }

    public Single<Message> getMessageByExternalId(Integer id) {
        return messageDao.getMessageByExternalId(id);
    }

    /**
     * Requests pages of 20 and reverses each page. For example, [m3, m2, m1] from the DAO is
     * returned as [m1, m2, m3].
     */
    public Single<List<Message>> getPaginationMessages(Integer roomId, Integer page) {
        return messageDao.getPaginationMessage(roomId, page, 20).map(messages -> {
            Collections.reverse(messages);
            return messages;
        });
    }

    /**
     * Writes the message's externalId, flag, date string and creation millis into the row
     * identified by id, and defers the write to a new thread.
     */
    public Completable updateMessageByExternalId(Integer id, Message message) {
        return Completable.fromAction(() -> messageDao.updateMessageByExternalId(id, message.getExternalId(), message.getFlag(),
                message.getExternalDateCreated(), message.getExternalCreated())).subscribeOn(Schedulers.newThread());
    }
}
