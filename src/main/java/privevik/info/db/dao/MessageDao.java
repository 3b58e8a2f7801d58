/*
 * Room access for the messages table. It overrides the inherited queries so they point at
 * messages, and adds lookups by internal or external id, a paged list per room, and an in-place
 * update keyed by external id.
 */
package privevik.info.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import privevik.info.db.models.Message;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface MessageDao extends BaseDao<Message> {

    @Override
    @Query("SELECT * FROM messages")
    Single<List<Message>> getAll();

    @Override
    @Query("DELETE FROM messages")
    void deleteAll();

    @Override
    @Query("SELECT * FROM messages WHERE internal_id=:id")
    Single<Message> get(int id);

    @Query("SELECT * FROM messages WHERE internal_id = :id")
    Single<Message> getMessageById(Integer id);

    /**
     * Returns one page, newest first by externalCreated. page counts from 1, so page 2 with limit
     * 20 gives LIMIT 20, 20, which is rows 21 to 40.
     */
    @Query("SELECT * FROM messages WHERE roomId = :roomId " +
            "ORDER BY externalCreated DESC LIMIT " +
            " (:limitStr * (:page - 1)), :limitStr ")
    Single<List<Message>> getPaginationMessage(Integer roomId, Integer page, Integer limitStr);

    @Query("SELECT * FROM messages WHERE externalId = :externalId")
    Single<Message> getMessageByExternalId(Integer externalId);

    /**
     * On every row whose externalId matches oldExternalId, rewrites flag, both creation fields and
     * the external id, leaving the other columns unchanged.
     */
    @Query("UPDATE messages SET flag = :flag, externalDateCreated = :externalDateCreated, externalCreated = :externalCreated, externalId = :newExternalId WHERE externalId = :oldExternalId")
    void updateMessageByExternalId(Integer flag, Integer externalDateCreated, Integer externalCreated, String newExternalId, Long oldExternalId);
}
