/*
 * Maps Room objects to and from rows of the `rooms` SQLite table with the android.arch Room
 * persistence library. The constructor builds four entity adapters and one shared delete statement
 * against a single RoomDatabase. Each write method wraps one adapter call in a begin,
 * mark-successful and end transaction, so a thrown error rolls that write back. Insert, replace
 * and update all bind the sixteen entity fields in one fixed column order, and delete and update
 * match rows on `internal_id`. The read methods bind their arguments when called but run the query
 * only when the returned RxJava Single is subscribed, rebuilding each row as a Room with nullable
 * numeric columns kept as null.
 */
package privevik.info.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import privevik.info.db.models.Room;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unchecked warnings are suppressed because the adapter fields below use raw types while the
 * instances assigned to them are parameterized with Room.
 */
@SuppressWarnings("unchecked")
public class RoomDao_Impl implements RoomDao {

  /**
   * The database every adapter and query runs against; it also supplies the transaction calls that
   * each write method brackets its work with.
   */
  private final RoomDatabase __roomDatabase;

  /**
   * Plain insert that fails on a constraint conflict; both insert overloads use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRoom;

  /**
   * Insert that replaces a conflicting row; both insertOrUpdate overloads use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRoom_1;

  /**
   * Deletes by `internal_id` alone, so every other field of the Room passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRoom;

  /**
   * Rewrites every column of the row whose `internal_id` equals the entity's ID.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRoom;

  /**
   * Statement for deleteAll, acquired and released around each call so its compiled form can be
   * reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every write statement once per DAO instance, all bound to the same database; the read
   * queries are built fresh on each call instead.
   */
  public RoomDao_Impl(RoomDatabase __roomDatabase) {
    this.__roomDatabase = __roomDatabase;
    this.__insertionAdapterOfRoom = new EntityInsertionAdapter<Room>(__roomDatabase) {
      @Override
      public String createQuery() {
        // With OR FAIL, a row that breaks a uniqueness or other constraint, such as an
        // `internal_id` that is already stored, makes the statement throw. The calling method then
        // skips setTransactionSuccessful, so the transaction is rolled back and the exception
        // reaches the caller.
        return "INSERT OR FAIL INTO `rooms`(`ownerName`,`sum`,`exchange`,`content`,`status`,`state`,`unreadCount`,`lastMessage`,`externalDateCreated`,`externalCreated`,`externalUpdate`,`currencyCode`,`internal_id`,`externalId`,`created`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        // A null String is stored as SQL NULL; the same null check guards every field below.
        if (value.getOwnerName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOwnerName());
        }
        if (value.getSum() == null) {
          stmt.bindNull(2);
        } else {
          // bindDouble unboxes the Double, so the null check above is what keeps a missing sum
          // from throwing NullPointerException; a null sum is stored as NULL, not 0.0.
          stmt.bindDouble(2, value.getSum());
        }
        if (value.getExchange() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getExchange());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          // Integer fields go through bindLong, which widens the value to a long; SQLite stores
          // both as the same integer type.
          stmt.bindLong(5, value.getStatus());
        }
        if (value.getState() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getState());
        }
        if (value.getUnreadCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUnreadCount());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessage());
        }
        if (value.getExternalDateCreated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExternalDateCreated());
        }
        if (value.getExternalCreated() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getExternalCreated());
        }
        if (value.getExternalUpdate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getExternalUpdate());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrencyCode());
        }
        if (value.getID() == null) {
          stmt.bindNull(13);
        } else {
          // The key is written explicitly from getID rather than left for the database to assign;
          // a null ID is sent as NULL in `internal_id`.
          stmt.bindLong(13, value.getID());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getExternalId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getUpdated());
        }
      }
    };
    this.__insertionAdapterOfRoom_1 = new EntityInsertionAdapter<Room>(__roomDatabase) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that collides with an existing one on a unique constraint
        // such as `internal_id` makes SQLite delete the old row and insert this one. Every column
        // takes the new value, including nulls, so this is a whole-row replacement and not a
        // field-by-field merge.
        return "INSERT OR REPLACE INTO `rooms`(`ownerName`,`sum`,`exchange`,`content`,`status`,`state`,`unreadCount`,`lastMessage`,`externalDateCreated`,`externalCreated`,`externalUpdate`,`currencyCode`,`internal_id`,`externalId`,`created`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        if (value.getOwnerName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOwnerName());
        }
        if (value.getSum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getSum());
        }
        if (value.getExchange() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getExchange());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatus());
        }
        if (value.getState() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getState());
        }
        if (value.getUnreadCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUnreadCount());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessage());
        }
        if (value.getExternalDateCreated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExternalDateCreated());
        }
        if (value.getExternalCreated() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getExternalCreated());
        }
        if (value.getExternalUpdate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getExternalUpdate());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrencyCode());
        }
        if (value.getID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getID());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getExternalId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getUpdated());
        }
      }
    };
    this.__deletionAdapterOfRoom = new EntityDeletionOrUpdateAdapter<Room>(__roomDatabase) {
      @Override
      public String createQuery() {
        // The statement filters on the key column only, so rows are matched by internal ID and
        // never by content.
        return "DELETE FROM `rooms` WHERE `internal_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        // A Room with a null ID binds NULL here, and `internal_id = NULL` is never true in SQL, so
        // such a delete removes nothing.
        if (value.getID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getID());
        }
      }
    };
    this.__updateAdapterOfRoom = new EntityDeletionOrUpdateAdapter<Room>(__roomDatabase) {
      @Override
      public String createQuery() {
        // The 17th placeholder is the WHERE key, so the row is found by its current ID and
        // `internal_id` is set to that same value. A Room whose ID matches no row updates nothing
        // and raises no error, while OR ABORT makes a constraint violation throw and undo this
        // statement.
        return "UPDATE OR ABORT `rooms` SET `ownerName` = ?,`sum` = ?,`exchange` = ?,`content` = ?,`status` = ?,`state` = ?,`unreadCount` = ?,`lastMessage` = ?,`externalDateCreated` = ?,`externalCreated` = ?,`externalUpdate` = ?,`currencyCode` = ?,`internal_id` = ?,`externalId` = ?,`created` = ?,`updated` = ? WHERE `internal_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Room value) {
        // Positions 1 to 16 mirror the SET list, which follows the same column order as the insert
        // adapters.
        if (value.getOwnerName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOwnerName());
        }
        if (value.getSum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getSum());
        }
        if (value.getExchange() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getExchange());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatus());
        }
        if (value.getState() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getState());
        }
        if (value.getUnreadCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUnreadCount());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessage());
        }
        if (value.getExternalDateCreated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExternalDateCreated());
        }
        if (value.getExternalCreated() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getExternalCreated());
        }
        if (value.getExternalUpdate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getExternalUpdate());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrencyCode());
        }
        if (value.getID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getID());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getExternalId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getUpdated());
        }
        // This second binding of the ID feeds the WHERE clause; with a null ID the comparison
        // against NULL matches no row, so nothing is updated.
        if (value.getID() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__roomDatabase) {
      @Override
      public String createQuery() {
        // Unconditional delete of every row in the table, with no WHERE clause and no arguments to
        // bind.
        final String _query = "DELETE FROM rooms";
        return _query;
      }
    };
  }

  @Override
  public void insert(Room room) {
    // Runs the single insert in its own transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the insert back
    // before the exception propagates.
    __roomDatabase.beginTransaction();
    try {
      __insertionAdapterOfRoom.insert(room);
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(Room room) {
    // Same transaction pattern as insert, but uses the OR REPLACE adapter, so a room with an
    // existing ID overwrites that row instead of throwing.
    __roomDatabase.beginTransaction();
    try {
      __insertionAdapterOfRoom_1.insert(room);
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
    }
  }

  @Override
  public void insert(List<Room> rooms) {
    // All rooms share one transaction. If the third of five rooms conflicts, the exception skips
    // setTransactionSuccessful and the first two inserts are rolled back as well, so the list is
    // stored entirely or not at all.
    __roomDatabase.beginTransaction();
    try {
      __insertionAdapterOfRoom.insert(rooms);
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(List<Room> rooms) {
    // One transaction for the whole list. If the list holds two rooms with the same ID, the later
    // one wins, because it replaces the row the earlier one has just written.
    __roomDatabase.beginTransaction();
    try {
      __insertionAdapterOfRoom_1.insert(rooms);
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
    }
  }

  @Override
  public void delete(Room room) {
    __roomDatabase.beginTransaction();
    try {
      // handle runs the delete and returns the number of rows affected, which this method drops,
      // so a caller cannot tell whether the room existed.
      __deletionAdapterOfRoom.handle(room);
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
    }
  }

  @Override
  public void update(Room room) {
    __roomDatabase.beginTransaction();
    try {
      // The affected-row count from handle is dropped here as well, so updating a room that is not
      // stored completes silently with no change.
      __updateAdapterOfRoom.handle(room);
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws and later calls
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __roomDatabase.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is not passed on to the
      // caller.
      _stmt.executeUpdateDelete();
      __roomDatabase.setTransactionSuccessful();
    } finally {
      __roomDatabase.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<Room>> getAll() {
    // The query has no placeholders, so the statement is acquired with zero arguments and nothing
    // is bound.
    final String _sql = "SELECT * FROM rooms";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription: it runs on whichever thread or scheduler
    // subscribes and runs again for every subscription, not when getAll is called.
    return Single.fromCallable(new Callable<List<Room>>() {
      @Override
      public List<Room> call() throws Exception {
        // The cursor reads the rows that exist at subscription time, so writes made between
        // calling getAll and subscribing are included.
        final Cursor _cursor = __roomDatabase.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws IllegalArgumentException for a missing column, for example after a table column
          // is renamed, and the Single then reports it as an error.
          final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("ownerName");
          final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
          final int _cursorIndexOfExchange = _cursor.getColumnIndexOrThrow("exchange");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("lastMessage");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfExternalUpdate = _cursor.getColumnIndexOrThrow("externalUpdate");
          final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          // The list is pre-sized to the cursor's row count, so an empty table yields an empty
          // list rather than an error.
          final List<Room> _result = new ArrayList<Room>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in turn and the
          // loop body never runs on an empty result.
          while(_cursor.moveToNext()) {
            final Room _item;
            _item = new Room();
            final String _tmpOwnerName;
            // getString already returns null for a NULL column, so String fields need no isNull
            // check.
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            _item.setOwnerName(_tmpOwnerName);
            final Double _tmpSum;
            // Numeric getters return 0 for NULL, which is why isNull is checked first: a NULL sum
            // becomes null, whereas reading it directly would give 0.0 and look like a stored
            // zero.
            if (_cursor.isNull(_cursorIndexOfSum)) {
              _tmpSum = null;
            } else {
              _tmpSum = _cursor.getDouble(_cursorIndexOfSum);
            }
            _item.setSum(_tmpSum);
            final Double _tmpExchange;
            if (_cursor.isNull(_cursorIndexOfExchange)) {
              _tmpExchange = null;
            } else {
              _tmpExchange = _cursor.getDouble(_cursorIndexOfExchange);
            }
            _item.setExchange(_tmpExchange);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _item.setState(_tmpState);
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            _item.setUnreadCount(_tmpUnreadCount);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            final String _tmpExternalDateCreated;
            _tmpExternalDateCreated = _cursor.getString(_cursorIndexOfExternalDateCreated);
            _item.setExternalDateCreated(_tmpExternalDateCreated);
            final Long _tmpExternalCreated;
            if (_cursor.isNull(_cursorIndexOfExternalCreated)) {
              _tmpExternalCreated = null;
            } else {
              _tmpExternalCreated = _cursor.getLong(_cursorIndexOfExternalCreated);
            }
            _item.setExternalCreated(_tmpExternalCreated);
            final Long _tmpExternalUpdate;
            if (_cursor.isNull(_cursorIndexOfExternalUpdate)) {
              _tmpExternalUpdate = null;
            } else {
              _tmpExternalUpdate = _cursor.getLong(_cursorIndexOfExternalUpdate);
            }
            _item.setExternalUpdate(_tmpExternalUpdate);
            final String _tmpCurrencyCode;
            _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
            _item.setCurrencyCode(_tmpCurrencyCode);
            final Integer _tmpID;
            if (_cursor.isNull(_cursorIndexOfID)) {
              _tmpID = null;
            } else {
              // The key is read with getInt although it is written with bindLong, so the entity's
              // ID type determines the range read back.
              _tmpID = _cursor.getInt(_cursorIndexOfID);
            }
            _item.setID(_tmpID);
            final Integer _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getInt(_cursorIndexOfExternalId);
            }
            _item.setExternalId(_tmpExternalId);
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.setCreated(_tmpCreated);
            final Long _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item.setUpdated(_tmpUpdated);
            // Each row becomes its own new Room object, so no instances are shared between list
            // entries.
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or mapping step throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is finalized by the garbage collector,
        // not when a query completes. That lets every subscription to the returned Single rerun
        // the same bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Room> get(final int id) {
    // The placeholder is bound right away from the primitive int, so this path has no null case.
    final String _sql = "SELECT * FROM rooms WHERE internal_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<Room>() {
      @Override
      public Room call() throws Exception {
        final Cursor _cursor = __roomDatabase.query(_statement);
        try {
          final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("ownerName");
          final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
          final int _cursorIndexOfExchange = _cursor.getColumnIndexOrThrow("exchange");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("lastMessage");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfExternalUpdate = _cursor.getColumnIndexOrThrow("externalUpdate");
          final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final Room _result;
          // moveToFirst reads only the first matching row; if several rows share the ID, the
          // others are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Room();
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            _result.setOwnerName(_tmpOwnerName);
            final Double _tmpSum;
            if (_cursor.isNull(_cursorIndexOfSum)) {
              _tmpSum = null;
            } else {
              _tmpSum = _cursor.getDouble(_cursorIndexOfSum);
            }
            _result.setSum(_tmpSum);
            final Double _tmpExchange;
            if (_cursor.isNull(_cursorIndexOfExchange)) {
              _tmpExchange = null;
            } else {
              _tmpExchange = _cursor.getDouble(_cursorIndexOfExchange);
            }
            _result.setExchange(_tmpExchange);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _result.setContent(_tmpContent);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _result.setState(_tmpState);
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            _result.setUnreadCount(_tmpUnreadCount);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _result.setLastMessage(_tmpLastMessage);
            final String _tmpExternalDateCreated;
            _tmpExternalDateCreated = _cursor.getString(_cursorIndexOfExternalDateCreated);
            _result.setExternalDateCreated(_tmpExternalDateCreated);
            final Long _tmpExternalCreated;
            if (_cursor.isNull(_cursorIndexOfExternalCreated)) {
              _tmpExternalCreated = null;
            } else {
              _tmpExternalCreated = _cursor.getLong(_cursorIndexOfExternalCreated);
            }
            _result.setExternalCreated(_tmpExternalCreated);
            final Long _tmpExternalUpdate;
            if (_cursor.isNull(_cursorIndexOfExternalUpdate)) {
              _tmpExternalUpdate = null;
            } else {
              _tmpExternalUpdate = _cursor.getLong(_cursorIndexOfExternalUpdate);
            }
            _result.setExternalUpdate(_tmpExternalUpdate);
            final String _tmpCurrencyCode;
            _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
            _result.setCurrencyCode(_tmpCurrencyCode);
            final Integer _tmpID;
            if (_cursor.isNull(_cursorIndexOfID)) {
              _tmpID = null;
            } else {
              _tmpID = _cursor.getInt(_cursorIndexOfID);
            }
            _result.setID(_tmpID);
            final Integer _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getInt(_cursorIndexOfExternalId);
            }
            _result.setExternalId(_tmpExternalId);
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _result.setCreated(_tmpCreated);
            final Long _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _result.setUpdated(_tmpUpdated);
          } else {
            // With no matching row, _result stays null, which leads to the exception below.
            _result = null;
          }
          if(_result == null) {
            // Through fromCallable, this exception reaches subscribers as an onError signal
            // instead of a null value, which a Single cannot emit.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed in finally on every path, including the empty-result exception
          // just above.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same deferred release as in getAll, tied to the lifetime of this callable.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Room> getRoomByExternalId(Integer externalId) {
    // Matches on the external ID column rather than the internal key.
    final String _sql = "SELECT * FROM rooms WHERE externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null externalId binds NULL, and `externalId = NULL` is never true in SQL, so a null
    // argument always ends in EmptyResultSetException rather than finding rows whose externalId is
    // NULL.
    if (externalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, externalId);
    }
    return Single.fromCallable(new Callable<Room>() {
      @Override
      public Room call() throws Exception {
        final Cursor _cursor = __roomDatabase.query(_statement);
        try {
          final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("ownerName");
          final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
          final int _cursorIndexOfExchange = _cursor.getColumnIndexOrThrow("exchange");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("lastMessage");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfExternalUpdate = _cursor.getColumnIndexOrThrow("externalUpdate");
          final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final Room _result;
          // With no ORDER BY, if several rows share the external ID, which one comes first and is
          // returned is not defined.
          if(_cursor.moveToFirst()) {
            _result = new Room();
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            _result.setOwnerName(_tmpOwnerName);
            final Double _tmpSum;
            if (_cursor.isNull(_cursorIndexOfSum)) {
              _tmpSum = null;
            } else {
              _tmpSum = _cursor.getDouble(_cursorIndexOfSum);
            }
            _result.setSum(_tmpSum);
            final Double _tmpExchange;
            if (_cursor.isNull(_cursorIndexOfExchange)) {
              _tmpExchange = null;
            } else {
              _tmpExchange = _cursor.getDouble(_cursorIndexOfExchange);
            }
            _result.setExchange(_tmpExchange);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _result.setContent(_tmpContent);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _result.setState(_tmpState);
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            _result.setUnreadCount(_tmpUnreadCount);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _result.setLastMessage(_tmpLastMessage);
            final String _tmpExternalDateCreated;
            _tmpExternalDateCreated = _cursor.getString(_cursorIndexOfExternalDateCreated);
            _result.setExternalDateCreated(_tmpExternalDateCreated);
            final Long _tmpExternalCreated;
            if (_cursor.isNull(_cursorIndexOfExternalCreated)) {
              _tmpExternalCreated = null;
            } else {
              _tmpExternalCreated = _cursor.getLong(_cursorIndexOfExternalCreated);
            }
            _result.setExternalCreated(_tmpExternalCreated);
            final Long _tmpExternalUpdate;
            if (_cursor.isNull(_cursorIndexOfExternalUpdate)) {
              _tmpExternalUpdate = null;
            } else {
              _tmpExternalUpdate = _cursor.getLong(_cursorIndexOfExternalUpdate);
            }
            _result.setExternalUpdate(_tmpExternalUpdate);
            final String _tmpCurrencyCode;
            _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
            _result.setCurrencyCode(_tmpCurrencyCode);
            final Integer _tmpID;
            if (_cursor.isNull(_cursorIndexOfID)) {
              _tmpID = null;
            } else {
              _tmpID = _cursor.getInt(_cursorIndexOfID);
            }
            _result.setID(_tmpID);
            final Integer _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getInt(_cursorIndexOfExternalId);
            }
            _result.setExternalId(_tmpExternalId);
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _result.setCreated(_tmpCreated);
            final Long _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _result.setUpdated(_tmpUpdated);
          } else {
            _result = null;
          }
          if(_result == null) {
            // A missing room surfaces as an error on the Single, so subscribers need an error
            // handler to handle lookups that find nothing.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on finalization, like the other read queries.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Room>> getPaginationRooms(Integer page,
      Integer pageSize, Integer status) {
    // Rows come newest externalUpdate first, with ties broken by higher unreadCount and then by
    // newer externalCreated; SQLite sorts NULLs as lowest, so with DESC they come last. In SQLite,
    // LIMIT a, b means skip a rows then return b rows, so page 3 with pageSize 20 skips 20 * (3 -
    // 1) = 40 rows and returns rows 41 to 60, while page 1 skips 0 rows.
    final String _sql = "SELECT * FROM rooms WHERE status = ? ORDER BY externalUpdate DESC, unreadCount DESC, externalCreated DESC LIMIT  (? * (? - 1)), ? ";
    // Four placeholders: status, then pageSize and page for the offset product, then pageSize
    // again for the row count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null status binds NULL, and `status = NULL` matches no row, so the page comes back as an
    // empty list rather than an error.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, status);
    }
    // Placeholder 2 is the first factor of the offset product, so it takes pageSize and not page.
    _argIndex = 2;
    if (pageSize == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, pageSize);
    }
    // Placeholder 3 is the page number in (page - 1); page 0 gives a negative offset.
    _argIndex = 3;
    if (page == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, page);
    }
    // pageSize is bound a second time because the SQL uses it both inside the offset and as the
    // number of rows returned.
    _argIndex = 4;
    if (pageSize == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, pageSize);
    }
    return Single.fromCallable(new Callable<List<Room>>() {
      @Override
      public List<Room> call() throws Exception {
        final Cursor _cursor = __roomDatabase.query(_statement);
        try {
          final int _cursorIndexOfOwnerName = _cursor.getColumnIndexOrThrow("ownerName");
          final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
          final int _cursorIndexOfExchange = _cursor.getColumnIndexOrThrow("exchange");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("lastMessage");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfExternalUpdate = _cursor.getColumnIndexOrThrow("externalUpdate");
          final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          // A page past the last row returns an empty list, since the cursor then has no rows.
          final List<Room> _result = new ArrayList<Room>(_cursor.getCount());
          // Rows arrive in the ORDER BY sequence, and appending them one by one keeps that order
          // in the returned list.
          while(_cursor.moveToNext()) {
            final Room _item;
            _item = new Room();
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            _item.setOwnerName(_tmpOwnerName);
            final Double _tmpSum;
            if (_cursor.isNull(_cursorIndexOfSum)) {
              _tmpSum = null;
            } else {
              _tmpSum = _cursor.getDouble(_cursorIndexOfSum);
            }
            _item.setSum(_tmpSum);
            final Double _tmpExchange;
            if (_cursor.isNull(_cursorIndexOfExchange)) {
              _tmpExchange = null;
            } else {
              _tmpExchange = _cursor.getDouble(_cursorIndexOfExchange);
            }
            _item.setExchange(_tmpExchange);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _item.setState(_tmpState);
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            _item.setUnreadCount(_tmpUnreadCount);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            final String _tmpExternalDateCreated;
            _tmpExternalDateCreated = _cursor.getString(_cursorIndexOfExternalDateCreated);
            _item.setExternalDateCreated(_tmpExternalDateCreated);
            final Long _tmpExternalCreated;
            if (_cursor.isNull(_cursorIndexOfExternalCreated)) {
              _tmpExternalCreated = null;
            } else {
              _tmpExternalCreated = _cursor.getLong(_cursorIndexOfExternalCreated);
            }
            _item.setExternalCreated(_tmpExternalCreated);
            final Long _tmpExternalUpdate;
            if (_cursor.isNull(_cursorIndexOfExternalUpdate)) {
              _tmpExternalUpdate = null;
            } else {
              _tmpExternalUpdate = _cursor.getLong(_cursorIndexOfExternalUpdate);
            }
            _item.setExternalUpdate(_tmpExternalUpdate);
            final String _tmpCurrencyCode;
            _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
            _item.setCurrencyCode(_tmpCurrencyCode);
            final Integer _tmpID;
            if (_cursor.isNull(_cursorIndexOfID)) {
              _tmpID = null;
            } else {
              _tmpID = _cursor.getInt(_cursorIndexOfID);
            }
            _item.setID(_tmpID);
            final Integer _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getInt(_cursorIndexOfExternalId);
            }
            _item.setExternalId(_tmpExternalId);
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.setCreated(_tmpCreated);
            final Long _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item.setUpdated(_tmpUpdated);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on finalization, like the other read queries, so all four bound arguments stay
        // in place for resubscription.
        _statement.release();
      }
    });
  }
}
