/*
 * Gives every repository the same asynchronous CRUD operations over a DAO supplied by the
 * implementer. Reads return Single and writes return Completable. Each operation is subscribed on
 * a new thread.
 */
package privevik.info.db.repository;

import privevik.info.db.dao.BaseDao;
import privevik.info.db.dao.BaseQuery;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * T must extend BaseQuery, which ties the repository to the DAO type returned by getServiceDao.
 */
public interface BaseRoomRepository<T extends BaseQuery> {
    /**
     * Every default method calls this on each use, so the DAO must be ready before any operation
     * is subscribed.
     */
    BaseDao<T> getServiceDao();

    default Single<List<T>> getAllRoom() {
        // subscribeOn(Schedulers.newThread()) starts a fresh thread for each subscription.
        return getServiceDao().getAll().subscribeOn(Schedulers.newThread());
    }

    default Single<T> getRoom(int id) {
        return getServiceDao().get(id).subscribeOn(Schedulers.newThread());
    }

    default Completable insert(T t) {
        // fromAction defers the DAO call until subscription, so nothing is written unless the
        // Completable is subscribed.
        return Completable.fromAction(() -> getServiceDao().insert(t)).subscribeOn(Schedulers.newThread());
    }

    default Completable insertOrUpdate(T t) {
        return Completable.fromAction(() -> getServiceDao().insertOrUpdate(t)).subscribeOn(Schedulers.newThread());
    }

    default Completable insert(List<T> t) {
        return Completable.fromAction(() -> getServiceDao().insert(t)).subscribeOn(Schedulers.newThread());
    }

    default Completable insertOrUpdate(List<T> t) {
        return Completable.fromAction(() -> getServiceDao().insertOrUpdate(t)).subscribeOn(Schedulers.newThread());
    }

    default Completable update(T t) {
        return Completable.fromAction(() -> getServiceDao().update(t)).subscribeOn(Schedulers.newThread());
    }

    default Completable delete(T t) {
        return Completable.fromAction(() -> getServiceDao().delete(t)).subscribeOn(Schedulers.newThread());
    }

    default Completable deleteAll() {
        return Completable.fromAction(() -> getServiceDao().deleteAll()).subscribeOn(Schedulers.newThread());
    }
}
