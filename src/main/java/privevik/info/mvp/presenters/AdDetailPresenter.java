/*
 * Sends a first message about an advert to open a chat, saves the returned room locally and hands
 * the saved copy to the view. sendMessage builds one Rx chain: the remote createChat call,
 * conversion to the database model, an insert or update, a re-read by external id, a switch to the
 * main thread, and finally ChatCreatedObserver. The progress dialog opens on subscribe and closes
 * after success or error. Every view call is guarded by isViewConnected, so results that arrive
 * after the view has detached are dropped.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.AdsRepositoryRetrofit;
import privevik.info.db.models.Room;
import privevik.info.db.repository.RoomRepositoryDb;
import privevik.info.mvp.contracts.AdDetailContract;
import privevik.info.utils.ObjectConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class AdDetailPresenter extends BasePresenter<AdDetailContract.IAdDetailView> implements AdDetailContract.IAdDetailPresenter {

    // region Injected Beans

    @Bean /*package*/ AdsRepositoryRetrofit adsRepository;
    /**
     * Local room store; the chain writes the converted room here and then reads it back.
     */
    @Bean /*package*/ RoomRepositoryDb roomRepository;
    /**
     * Turns the network room returned by createChat into the database Room model.
     */
    @Bean /*package*/ ObjectConverter objectConverter;

    // endregion


    @Override
    public void start() {

    }

    @Override
    public void sendMessage(Integer advertId, String text) {

        ChatCreatedObserver observer = new ChatCreatedObserver();

        adsRepository.createChat(advertId, text)
                .map(room -> objectConverter.getRoomDaoFromPojo(room))
                .flatMap(room -> roomRepository.insertOrUpdate(room)
                    .toSingleDefault(Void.class)
                    .flatMap(ign -> roomRepository.getRoomByExternalId(room.getExternalId())))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        // Hands the observer to the base presenter's composite disposable.
        addToCompositeDisposable(observer);
    }

    private void showProgress() {
        if(this.isViewConnected()) this.mView.showProgressDialog();
    }
    private void hideProgress() {
        if(this.isViewConnected()) this.mView.hideProgressDialog();
    }

    // region [Classes]

    class ChatCreatedObserver extends DisposableSingleObserver<Room> {

        /**
         * Built only inside sendMessage, one per request.
         */
        private ChatCreatedObserver() {}

        @Override
        public void onSuccess(Room room) {
            showNewChat(room);
        }

        public void showNewChat(Room room) {
            if (isViewConnected()) mView.showNewChat(room);
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(AdDetailPresenter.class.getSimpleName(), "onError: ", throwable);
            // Logs the full throwable, then shows only its message to the view.
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    // endregion
}
