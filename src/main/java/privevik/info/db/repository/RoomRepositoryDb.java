/*
 * Room repository that supplies the room DAO to the shared CRUD defaults and adds lookup by server
 * id and paginated listing per user.
 */
package privevik.info.db.repository;

import privevik.info.db.dao.BaseDao;
import privevik.info.db.dao.RoomDao;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.db.models.Room;

import io.reactivex.Single;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class RoomRepositoryDb implements BaseRoomRepository<Room> {
    private RoomDao roomDao;

    {
        // Runs for every instance, so the DAO comes from the shared database before any method is
        // used.
        roomDao = RoomDbGenerator.getDatabase().getRoomDao();
    }

    @Override
    public BaseDao<Room> getServiceDao() {
        return roomDao;
    }

    public Single<Room> getRoomByExternalId(Integer id) {
        return roomDao.getRoomByExternalId(id);
    }

    public Single<List<Room>> getPaginationRooms(Integer userId, Integer page) {
        // Page size 20 goes before page here, unlike the message DAO call. No scheduler is
        // applied.
        return roomDao.getPaginationRooms(userId, 20, page);
    }
}
