package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.UserRepositoryRetrofit;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.model.base.NotReadMessages;
import privevik.info.mvp.contracts.MenuContract;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

/**
 * Presenter of the side menu: the unread chat badge and clearing the local chat database on
 * sign-out.
 */
@EBean
public class MenuPresenter extends BasePresenter<MenuContract.IMenuView> implements MenuContract.IMenuPresenter {

    @Bean
    UserRepositoryRetrofit userRepository;

    @Override
    public void start() {
    }

    @Override
    public void getUnreadMessageCount() {
        UnreadMessagesObserver observer = new UnreadMessagesObserver();
        userRepository.getUnreadMessage()
                .subscribe(observer);
        addToCompositeDisposable(observer);
    }

    /**
     * Empties the rooms and messages tables off the main thread. It is not tied to the view, since
     * the menu closes right after sign-out.
     */
    @Override
    public void clearLocalDb() {
        Completable.fromAction(() -> RoomDbGenerator.getDatabase().clearAllTables())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, this::logOnError);
    }

    class UnreadMessagesObserver extends ErrorHandlerDisposableSingleObserver<NotReadMessages> {

        private UnreadMessagesObserver() {}

        @Override
        public void onSuccess(NotReadMessages notReadMessages) {
            sendToView(view -> view.showUnreadMessageCount(notReadMessages.getCount()));
        }

        @Override
        public void onError(ErrorHolder errorHolder) {
            Log.e("MenuPresenter", "onError: " + errorHolder.getMessage());
        }
    }
}
