package privevik.info.db.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import privevik.info.application.RatesApplication_;
import privevik.info.db.dao.MessageDao;
import privevik.info.db.dao.RoomDao;
import privevik.info.db.models.Message;
import privevik.info.db.models.Room;

@Database(entities = {Room.class, Message.class}, version = 1, exportSchema = false)
public abstract class RoomDbGenerator extends RoomDatabase {
    public static final String DB_NAME = "rates_database.db";
    private static RoomDbGenerator instance;

    public abstract RoomDao getRoomDao();

    public abstract MessageDao getMessageDao();

    // Builds the single shared database on the first call. The method is synchronized so that two
    // threads calling it at once cannot each build an instance.
    public static synchronized RoomDbGenerator getDatabase() {
        if (instance == null) {
            // fully qualified: the entity class privevik.info.db.models.Room shadows Room's builder class
            instance = android.arch.persistence.room.Room.databaseBuilder(RatesApplication_.getInstance(), RoomDbGenerator.class, DB_NAME).build();
        }

        return instance;
    }

    // Closes the cached database and drops the reference, so the next getDatabase call builds a fresh instance.
    public static void destroyInstance() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }
}
