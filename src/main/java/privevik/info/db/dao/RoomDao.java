/*
 * Room access for the rooms table, adding a paged list filtered by status and a lookup by external
 * id.
 */
package privevik.info.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import privevik.info.db.models.Room;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface RoomDao extends BaseDao<Room> {

    /**
     * Sorts by latest update, then unread count, then creation time, all descending. page counts
     * from 1: page 1 with limit 10 gives LIMIT 0, 10.
     */
    @Query("SELECT * FROM " + BaseQuery.TABLE +
            " WHERE status = :roomStatus " +
            "ORDER BY externalUpdate DESC, unreadCount DESC, externalCreated DESC LIMIT " +
            " (:limitStr * (:page - 1)), :limitStr ")
    Single<List<Room>> getPaginationRooms(Integer roomStatus, Integer page, Integer limitStr);

    @Query("SELECT * FROM " + BaseQuery.TABLE + " WHERE externalId = :externalId")
    Single<Room> getRoomByExternalId(Integer externalId);
}
