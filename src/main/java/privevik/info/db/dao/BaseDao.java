/*
 * Declares the Room operations that entity DAOs share: reads return RxJava Singles and writes run
 * synchronously. The queries target the table named in BaseQuery, so a subinterface whose entity
 * lives in another table must override each query method, as MessageDao does.
 */
package privevik.info.db.dao;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import io.reactivex.Single;

import java.util.List;

public interface BaseDao<T extends BaseQuery> {

    @Query("SELECT * FROM " + BaseQuery.TABLE)
    Single<List<T>> getAll();

    @Query("DELETE FROM " + BaseQuery.TABLE)
    void deleteAll();

    @Query("SELECT * FROM " + BaseQuery.TABLE + " WHERE internal_id=:id")
    Single<T> get(int id);

    /**
     * REPLACE removes a row with the same key and inserts the new one, whereas the FAIL inserts
     * below throw on such a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(List<T> users);

    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insert(T reactions);

    @Insert(onConflict = OnConflictStrategy.FAIL)
    void insert(List<T> users);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(T reactions);

    @Update
    void update(T users);

    @Delete
    void delete(T users);
}
