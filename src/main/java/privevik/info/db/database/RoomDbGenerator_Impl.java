/*
 * Implements the abstract database class on top of Room's runtime for a single schema version
 * containing the rooms and messages tables. createOpenHelper wires a RoomOpenHelper delegate that
 * creates both tables with their indexes, forwards create and open events to registered callbacks,
 * and checks the on-disk schema after a migration. The invalidation tracker watches the same two
 * tables. clearAllTables empties them in one transaction. The two DAO getters build each DAO
 * lazily once per database instance, sharing this object as their lock.
 */
package privevik.info.db.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import privevik.info.db.dao.MessageDao;
import privevik.info.db.dao.MessageDao_Impl;
import privevik.info.db.dao.RoomDao;
import privevik.info.db.dao.RoomDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class RoomDbGenerator_Impl extends RoomDbGenerator {
  /**
   * volatile is required by the double-checked locking in getRoomDao, so another thread never sees
   * a reference to a DAO that is only partly constructed. The same holds for _messageDao.
   */
  private volatile RoomDao _roomDao;

  private volatile MessageDao _messageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) must agree with version = 1 on the @Database annotation. Raising the version
    // means changing both, and supplying migrations that validateMigration will then check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The last four columns come from BaseEntity and the rest from Room. internal_id is the
        // autoincrement primary key, and externalId and created are NOT NULL because those fields
        // are @NonNull.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`ownerName` TEXT, `sum` REAL, `exchange` REAL, `content` TEXT, `status` INTEGER, `state` INTEGER, `unreadCount` INTEGER, `lastMessage` TEXT, `externalDateCreated` TEXT, `externalCreated` INTEGER, `externalUpdate` INTEGER, `currencyCode` TEXT, `internal_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` INTEGER NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_rooms_internal_id` ON `rooms` (`internal_id`)");
        // A unique index means a second row with an existing externalId conflicts on insert. How
        // that conflict is resolved depends on the insert used by the DAO.
        _db.execSQL("CREATE UNIQUE INDEX `index_rooms_externalId` ON `rooms` (`externalId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`roomId` INTEGER, `messageText` TEXT, `isMy` INTEGER, `senderId` INTEGER, `userName` TEXT, `flag` INTEGER, `externalDateCreated` TEXT, `externalCreated` INTEGER, `internal_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` INTEGER NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_messages_internal_id` ON `messages` (`internal_id`)");
        _db.execSQL("CREATE UNIQUE INDEX `index_messages_externalId` ON `messages` (`externalId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same literal passed as the identity hash at the end of the
        // RoomOpenHelper call. The two must stay identical, or opening an existing file fails the
        // identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b7bc5025e16caebe51726633ae5299aa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped. room_master_table stays and is rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `rooms`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds on disk. Column arguments are name, type, notNull and primary key position. Any
      // difference throws an IllegalStateException that prints both sides, so a migration that
      // leaves an extra or mistyped column stops the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 16 equals the number of rooms columns. The messages map uses 12 for the
        // same reason.
        final HashMap<String, TableInfo.Column> _columnsRooms = new HashMap<String, TableInfo.Column>(16);
        _columnsRooms.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0));
        _columnsRooms.put("sum", new TableInfo.Column("sum", "REAL", false, 0));
        _columnsRooms.put("exchange", new TableInfo.Column("exchange", "REAL", false, 0));
        _columnsRooms.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsRooms.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsRooms.put("state", new TableInfo.Column("state", "INTEGER", false, 0));
        _columnsRooms.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", false, 0));
        _columnsRooms.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0));
        _columnsRooms.put("externalDateCreated", new TableInfo.Column("externalDateCreated", "TEXT", false, 0));
        _columnsRooms.put("externalCreated", new TableInfo.Column("externalCreated", "INTEGER", false, 0));
        _columnsRooms.put("externalUpdate", new TableInfo.Column("externalUpdate", "INTEGER", false, 0));
        _columnsRooms.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0));
        // internal_id is the only column with a primary key position, 1. Every other column has 0.
        _columnsRooms.put("internal_id", new TableInfo.Column("internal_id", "INTEGER", true, 1));
        _columnsRooms.put("externalId", new TableInfo.Column("externalId", "INTEGER", true, 0));
        _columnsRooms.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
        _columnsRooms.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRooms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRooms = new HashSet<TableInfo.Index>(2);
        _indicesRooms.add(new TableInfo.Index("index_rooms_internal_id", false, Arrays.asList("internal_id")));
        _indicesRooms.add(new TableInfo.Index("index_rooms_externalId", true, Arrays.asList("externalId")));
        final TableInfo _infoRooms = new TableInfo("rooms", _columnsRooms, _foreignKeysRooms, _indicesRooms);
        final TableInfo _existingRooms = TableInfo.read(_db, "rooms");
        if (! _infoRooms.equals(_existingRooms)) {
          throw new IllegalStateException("Migration didn't properly handle rooms(privevik.info.db.models.Room).\n"
                  + " Expected:\n" + _infoRooms + "\n"
                  + " Found:\n" + _existingRooms);
        }
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(12);
        _columnsMessages.put("roomId", new TableInfo.Column("roomId", "INTEGER", false, 0));
        _columnsMessages.put("messageText", new TableInfo.Column("messageText", "TEXT", false, 0));
        _columnsMessages.put("isMy", new TableInfo.Column("isMy", "INTEGER", false, 0));
        _columnsMessages.put("senderId", new TableInfo.Column("senderId", "INTEGER", false, 0));
        _columnsMessages.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsMessages.put("flag", new TableInfo.Column("flag", "INTEGER", false, 0));
        _columnsMessages.put("externalDateCreated", new TableInfo.Column("externalDateCreated", "TEXT", false, 0));
        _columnsMessages.put("externalCreated", new TableInfo.Column("externalCreated", "INTEGER", false, 0));
        _columnsMessages.put("internal_id", new TableInfo.Column("internal_id", "INTEGER", true, 1));
        _columnsMessages.put("externalId", new TableInfo.Column("externalId", "INTEGER", true, 0));
        _columnsMessages.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
        _columnsMessages.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(2);
        _indicesMessages.add(new TableInfo.Index("index_messages_internal_id", false, Arrays.asList("internal_id")));
        _indicesMessages.add(new TableInfo.Index("index_messages_externalId", true, Arrays.asList("externalId")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          throw new IllegalStateException("Migration didn't properly handle messages(privevik.info.db.models.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
      }
    }, "b7bc5025e16caebe51726633ae5299aa", "6bf56c142bde37d1869fb8723de07f9e");
    // configuration.name carries DB_NAME from the builder in RoomDbGenerator, so the helper opens
    // that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The table names must match the CREATE TABLE statements, or observers of a misspelled table
    // are never notified.
    return new InvalidationTracker(this, "rooms","messages");
  }

  @Override
  public void clearAllTables() {
    // Room's check rejects a call from the main thread unless main-thread queries were allowed on
    // the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, if one statement
      // fails, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `rooms`");
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint moves write-ahead-log pages into the main file before VACUUM compacts
      // it. VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomDao getRoomDao() {
    // This read happens without the lock. Only a null result pays for the synchronized block,
    // where the second null check stops two racing threads from each creating a RoomDao_Impl.
    if (_roomDao != null) {
      return _roomDao;
    } else {
      synchronized(this) {
        if(_roomDao == null) {
          _roomDao = new RoomDao_Impl(this);
        }
        return _roomDao;
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
