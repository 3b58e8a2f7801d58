/*
 * Maps `Message` objects to and from rows of the SQLite `messages` table through Room and RxJava.
 * Every write runs in its own database transaction on the calling thread, and the reusable shared
 * statements are released in `finally` blocks. Every read binds its arguments as soon as the
 * method is called, then returns a `Single` that runs the query and copies the twelve columns into
 * `Message` objects only when subscribed. Column positions 1–12 are the same in the insert, update
 * and read paths, so a column change must be made in every adapter and every cursor mapping
 * together.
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

import privevik.info.db.models.Message;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `MessageDao` on one `RoomDatabase`. All statement objects are built once in the
 * constructor and reused for the life of this instance, so every method here depends on the same
 * `__db` passed in.
 */
@SuppressWarnings("unchecked")
public class MessageDao_Impl implements MessageDao {
  /**
   * Database that every statement and query here runs against, and whose transactions wrap each
   * write.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter using `INSERT OR FAIL`, so a constraint conflict raises an error instead of
   * changing the existing row; used by both `insert` overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessage;

  /**
   * Insert adapter using `INSERT OR REPLACE`, so a conflicting existing row is removed and the new
   * one stored; used by both `insertOrUpdate` overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessage_1;

  /**
   * Deletes the single row whose `internal_id` equals the entity's `getID()`.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMessage;

  /**
   * Rewrites all twelve columns of the row whose `internal_id` equals the entity's `getID()`.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessage;

  /**
   * Reusable statement with no parameters that empties the table; acquired and released by
   * `deleteAll`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable five-parameter statement that rewrites the external fields of rows matched by their
   * current `externalId`; acquired and released by `updateMessageByExternalId`.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageByExternalId;

  /**
   * Builds the six write statements over `__db`. Each anonymous adapter pairs one SQL string with
   * a `bind` method whose parameter indexes must line up with the `?` placeholders in that string.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // The twelve columns are listed in a fixed order, and `bind` below fills placeholder N
        // with the Nth column, so `roomId` is 1 and `updated` is 12.
        return "INSERT OR FAIL INTO `messages`(`roomId`,`messageText`,`isMy`,`senderId`,`userName`,`flag`,`externalDateCreated`,`externalCreated`,`internal_id`,`externalId`,`created`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Each getter returns a boxed value, so null is bound as SQL NULL; passing it straight to
        // `bindLong` would unbox it and throw NullPointerException.
        if (value.getRoomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRoomId());
        }
        if (value.getMessageText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageText());
        }
        final Integer _tmp;
        // The `Boolean` flag is stored as an integer: true becomes 1, false becomes 0 and null
        // stays NULL, which is the form the read paths decode again.
        _tmp = value.getMy() == null ? null : (value.getMy() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSenderId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFlag());
        }
        if (value.getExternalDateCreated() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExternalDateCreated());
        }
        if (value.getExternalCreated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getExternalCreated());
        }
        // The entity's own id goes into `internal_id` at position 9, so an insert keeps whatever
        // id the caller set, including null.
        if (value.getID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getID());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getExternalId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUpdated());
        }
      }
    };
    this.__insertionAdapterOfMessage_1 = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Same column list and binding as the `OR FAIL` adapter above; only the conflict clause
        // differs, so on a conflict the old row is replaced with the values bound here.
        return "INSERT OR REPLACE INTO `messages`(`roomId`,`messageText`,`isMy`,`senderId`,`userName`,`flag`,`externalDateCreated`,`externalCreated`,`internal_id`,`externalId`,`created`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        if (value.getRoomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRoomId());
        }
        if (value.getMessageText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageText());
        }
        final Integer _tmp;
        _tmp = value.getMy() == null ? null : (value.getMy() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSenderId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFlag());
        }
        if (value.getExternalDateCreated() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExternalDateCreated());
        }
        if (value.getExternalCreated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getExternalCreated());
        }
        if (value.getID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getID());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getExternalId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUpdated());
        }
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Matching is on `internal_id` alone, so other fields of the passed entity have no effect
        // on which row goes.
        return "DELETE FROM `messages` WHERE `internal_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // A null id binds NULL, and `internal_id = NULL` is never true in SQL, so no row is
        // deleted.
        if (value.getID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getID());
        }
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: positions 1–12 set the columns in the same order as the inserts,
        // and position 13 is the `WHERE` key. `OR ABORT` makes a constraint conflict fail the
        // statement.
        return "UPDATE OR ABORT `messages` SET `roomId` = ?,`messageText` = ?,`isMy` = ?,`senderId` = ?,`userName` = ?,`flag` = ?,`externalDateCreated` = ?,`externalCreated` = ?,`internal_id` = ?,`externalId` = ?,`created` = ?,`updated` = ? WHERE `internal_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        if (value.getRoomId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRoomId());
        }
        if (value.getMessageText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageText());
        }
        final Integer _tmp;
        _tmp = value.getMy() == null ? null : (value.getMy() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSenderId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFlag());
        }
        if (value.getExternalDateCreated() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExternalDateCreated());
        }
        if (value.getExternalCreated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getExternalCreated());
        }
        if (value.getID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getID());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getExternalId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUpdated());
        }
        // The id is bound a second time, for the `WHERE` clause. With a null id no row matches and
        // the update changes nothing.
        if (value.getID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no `WHERE` clause, so every row in `messages` is removed.
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageByExternalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is flag, externalDateCreated, externalCreated, new externalId, then
        // the old externalId in the `WHERE`; `updateMessageByExternalId` binds its arguments by
        // these positions, not by parameter order.
        final String _query = "UPDATE messages SET flag = ?, externalDateCreated = ?, externalCreated = ?, externalId = ? WHERE externalId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Message p) {
    // `endTransaction` in `finally` commits only if `setTransactionSuccessful` was reached; if the
    // insert throws, for example on an `OR FAIL` conflict, the transaction is rolled back and the
    // exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final Message p) {
    __db.beginTransaction();
    try {
      // Uses the `OR REPLACE` adapter, so an existing row with a conflicting key is overwritten
      // instead of causing an error.
      __insertionAdapterOfMessage_1.insert(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Message> p) {
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction: if the third of five messages conflicts,
      // the first two are rolled back too and nothing is stored.
      __insertionAdapterOfMessage.insert(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final List<Message> p) {
    __db.beginTransaction();
    try {
      // All rows in the list are replaced or inserted inside one transaction, so a failure on any
      // row leaves the table as it was.
      __insertionAdapterOfMessage_1.insert(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message p) {
    __db.beginTransaction();
    try {
      // `handle` binds the entity's id and runs the delete; finding no matching row is not an
      // error.
      __deletionAdapterOfMessage.handle(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Message p) {
    __db.beginTransaction();
    try {
      // The result of `handle` (the number of rows changed) is discarded, so updating an entity
      // whose id is not in the table completes silently.
      __updateAdapterOfMessage.handle(p);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in `finally` after it
    // ends, so it is returned for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateMessageByExternalId(Integer x, Integer y, Integer z, String m, Long l) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageByExternalId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // `z` fills placeholder 1, the `flag` column.
      if (z == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, z);
      }
      _argIndex = 2;
      if (m == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, m);
      }
      _argIndex = 3;
      if (l == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, l);
      }
      _argIndex = 4;
      // `y` fills placeholder 4 and becomes the rows' new `externalId`.
      if (y == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, y);
      }
      _argIndex = 5;
      // `x` fills the `WHERE externalId = ?` slot; a null `x` matches no rows, because comparing
      // with NULL is never true.
      if (x == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, x);
      }
      // Every row whose `externalId` equals `x` is updated; zero matches is not treated as an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after `endTransaction`, so the next caller gets the statement back even when
      // binding or execution failed.
      __preparedStmtOfUpdateMessageByExternalId.release(_stmt);
    }
  }

  @Override
  public Single<List<Message>> getAll() {
    final String _sql = "SELECT * FROM messages";
    // Pooled query object with no arguments; it is returned to the pool only when the callable
    // below is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is read yet: the query runs each time the `Single` is subscribed, on whatever thread
    // the subscriber uses.
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Message> call() {
        // Runs the query synchronously inside the subscription, so the caller chooses the thread
        // by its Rx scheduler.
        final Cursor _cursor = __db.query(_statement);
        try {
          // These lookups must succeed against the queried table. If any column is absent,
          // `getColumnIndexOrThrow` throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
          final int _cursorIndexOfMessageText = _cursor.getColumnIndexOrThrow("messageText");
          final int _cursorIndexOfMy = _cursor.getColumnIndexOrThrow("isMy");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          // The list is sized to the row count up front, so it does not need to grow while the
          // rows are added.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            // Every column of the row is mapped onto the new Message.
            _item = new Message();
            final Integer _tmpRoomId;
            // `getInt` returns 0 for a NULL column, so `isNull` is checked first to keep a missing
            // `roomId` as null instead of 0.
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            _item.setRoomId(_tmpRoomId);
            final String _tmpMessageText;
            // Text columns need no null check because `Cursor.getString` already returns null for
            // SQL NULL.
            _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            _item.setMessageText(_tmpMessageText);
            final Boolean _tmpMy;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMy)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMy);
            }
            // Any nonzero stored value decodes as true; for example 1 or 2 gives true, 0 gives
            // false, and NULL stays null.
            _tmpMy = _tmp == null ? null : _tmp != 0;
            _item.setMy(_tmpMy);
            final Integer _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            _item.setSenderId(_tmpSenderId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _item.setUserName(_tmpUserName);
            final Integer _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            }
            _item.setFlag(_tmpFlag);
            final String _tmpExternalDateCreated;
            _tmpExternalDateCreated = _cursor.getString(_cursorIndexOfExternalDateCreated);
            _item.setExternalDateCreated(_tmpExternalDateCreated);
            final Long _tmpExternalCreated;
            if (_cursor.isNull(_cursorIndexOfExternalCreated)) {
              _tmpExternalCreated = null;
            } else {
              // The time-like columns are read with `getLong`, matching the `Long` setters, so
              // values beyond the 32-bit range are kept.
              _tmpExternalCreated = _cursor.getLong(_cursorIndexOfExternalCreated);
            }
            _item.setExternalCreated(_tmpExternalCreated);
            final Integer _tmpID;
            if (_cursor.isNull(_cursorIndexOfID)) {
              _tmpID = null;
            } else {
              _tmpID = _cursor.getInt(_cursorIndexOfID);
            }
            // The row's `internal_id` becomes the entity's id, which `update` and `delete` later
            // use as their key.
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
          // An empty table produces an empty list here, so the `Single` succeeds with no items
          // instead of failing.
          return _result;
        } finally {
          // The cursor is closed in `finally` even if mapping a row throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<Message> get(final int id) {
    final String _sql = "SELECT * FROM messages WHERE internal_id=?";
    // Pooled query with room for one bound argument, returned to the pool when the callable is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound now, when `get` is called, so every later subscription queries the same id.
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<Message>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Message call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
          final int _cursorIndexOfMessageText = _cursor.getColumnIndexOrThrow("messageText");
          final int _cursorIndexOfMy = _cursor.getColumnIndexOrThrow("isMy");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final Message _result;
          // Only the first returned row is mapped; any later rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Message();
            final Integer _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            _result.setRoomId(_tmpRoomId);
            final String _tmpMessageText;
            _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            _result.setMessageText(_tmpMessageText);
            final Boolean _tmpMy;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMy)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMy);
            }
            _tmpMy = _tmp == null ? null : _tmp != 0;
            _result.setMy(_tmpMy);
            final Integer _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            _result.setSenderId(_tmpSenderId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final Integer _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            }
            _result.setFlag(_tmpFlag);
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
            // No matching row leaves `_result` null, which the check below turns into an error.
            _result = null;
          }
          if(_result == null) {
            // The `Single` then fails with `EmptyResultSetException`, carrying the SQL text,
            // instead of emitting a null `Message`.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<Message> getMessageById(final Integer id) {
    // Like `get`, this reads from `messages` and maps all twelve columns.
    final String _sql = "SELECT * FROM messages WHERE internal_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and `internal_id = NULL` never matches, so subscribing then always
    // fails with `EmptyResultSetException`.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    return Single.fromCallable(new Callable<Message>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Message call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
          final int _cursorIndexOfMessageText = _cursor.getColumnIndexOrThrow("messageText");
          final int _cursorIndexOfMy = _cursor.getColumnIndexOrThrow("isMy");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final Message _result;
          // Takes the first row only; `internal_id` is the key that `update` and `delete` match
          // on, so the lookup is expected to find at most one row.
          if(_cursor.moveToFirst()) {
            _result = new Message();
            final Integer _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            _result.setRoomId(_tmpRoomId);
            final String _tmpMessageText;
            _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            _result.setMessageText(_tmpMessageText);
            final Boolean _tmpMy;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMy)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMy);
            }
            _tmpMy = _tmp == null ? null : _tmp != 0;
            _result.setMy(_tmpMy);
            final Integer _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            _result.setSenderId(_tmpSenderId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final Integer _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            }
            _result.setFlag(_tmpFlag);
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
          // An id with no row makes the `Single` emit an error instead of a value, so subscribers
          // must handle failure to tell "not found" apart.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<Message> getMessageByExternalId(final Integer externalId) {
    // Rows are matched by `externalId`; the query has no `ORDER BY`, so if several rows share it,
    // which one is mapped below is up to SQLite.
    final String _sql = "SELECT * FROM messages WHERE externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null `externalId` binds NULL and finds nothing, so the `Single` fails with
    // `EmptyResultSetException`.
    if (externalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, externalId);
    }
    return Single.fromCallable(new Callable<Message>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Message call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
          final int _cursorIndexOfMessageText = _cursor.getColumnIndexOrThrow("messageText");
          final int _cursorIndexOfMy = _cursor.getColumnIndexOrThrow("isMy");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final Message _result;
          // Only the first matching row becomes the result; with no match the `Single` fails in
          // the check further down.
          if(_cursor.moveToFirst()) {
            _result = new Message();
            final Integer _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            _result.setRoomId(_tmpRoomId);
            final String _tmpMessageText;
            _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            _result.setMessageText(_tmpMessageText);
            final Boolean _tmpMy;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMy)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMy);
            }
            _tmpMy = _tmp == null ? null : _tmp != 0;
            _result.setMy(_tmpMy);
            final Integer _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            _result.setSenderId(_tmpSenderId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final Integer _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            }
            _result.setFlag(_tmpFlag);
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
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<Message>> getPaginationMessage(final Integer id, final Integer page,
      final Integer limit) {
    // In SQLite `LIMIT a, b` means skip `a` rows and return up to `b`, so this returns page `page`
    // of size `limit` for one room, newest `externalCreated` first. Example: page 3 with limit 20
    // skips 20 * (3 - 1) = 40 rows and returns rows 41–60; page 1 skips none.
    final String _sql = "SELECT * FROM messages WHERE roomId = ? ORDER BY externalCreated DESC LIMIT  (? * (? - 1)), ? ";
    // Four slots: room id, limit, page, and limit again for the row count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    _argIndex = 2;
    // `limit` is bound twice, at positions 2 and 4, and `page` goes between them at 3, matching
    // the placeholder order rather than the parameter order.
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, limit);
    }
    _argIndex = 3;
    if (page == null) {
      _statement.bindNull(_argIndex);
    } else {
      // `page` fills the `(? - 1)` part of the offset, so pages count from 1.
      _statement.bindLong(_argIndex, page);
    }
    _argIndex = 4;
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, limit);
    }
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Message> call() {
        // The page is read when the `Single` is subscribed, so rows inserted between the call and
        // the subscription can shift which messages fall on a page.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
          final int _cursorIndexOfMessageText = _cursor.getColumnIndexOrThrow("messageText");
          final int _cursorIndexOfMy = _cursor.getColumnIndexOrThrow("isMy");
          final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
          final int _cursorIndexOfExternalDateCreated = _cursor.getColumnIndexOrThrow("externalDateCreated");
          final int _cursorIndexOfExternalCreated = _cursor.getColumnIndexOrThrow("externalCreated");
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("internal_id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          // Rows arrive already sorted by `externalCreated` descending, and the list keeps that
          // order.
          while(_cursor.moveToNext()) {
            final Message _item;
            _item = new Message();
            final Integer _tmpRoomId;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomId = null;
            } else {
              _tmpRoomId = _cursor.getInt(_cursorIndexOfRoomId);
            }
            _item.setRoomId(_tmpRoomId);
            final String _tmpMessageText;
            _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            _item.setMessageText(_tmpMessageText);
            final Boolean _tmpMy;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMy)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMy);
            }
            _tmpMy = _tmp == null ? null : _tmp != 0;
            _item.setMy(_tmpMy);
            final Integer _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            _item.setSenderId(_tmpSenderId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _item.setUserName(_tmpUserName);
            final Integer _tmpFlag;
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            }
            _item.setFlag(_tmpFlag);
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
          // A page past the last row, or a room with no messages, yields an empty list and a
          // successful `Single`.
          return _result;
        } finally {
          // Closing the cursor here frees it whether mapping finished or threw.
          _cursor.close();
        }
      }
    });
  }
}
