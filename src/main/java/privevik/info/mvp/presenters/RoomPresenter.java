/*
 * Loads paged chat rooms for a room state and keeps them in a local database. Each page is fetched
 * from the server, converted to db Room rows and upserted, then read back from the db, so the view
 * gets stored rows. The page, hasMore and loading fields hold the paging state shared by every
 * load call. start listens for room push events and upserts and shows each pushed room, and
 * roomsUpdateStatus sends a status change and shows the stored result. The observer classes pass
 * results to the view only while it is connected.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import privevik.info.api.repositories.ChatRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.beans.AppEventsManager;
import privevik.info.beans.ObjectMapperBean;
import privevik.info.db.models.Room;
import privevik.info.db.repository.RoomRepositoryDb;
import privevik.info.model.base.RoomPush;
import privevik.info.mvp.contracts.RoomContract;
import privevik.info.utils.ListUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class RoomPresenter
		extends BasePresenter<RoomContract.IChatView>
		implements RoomContract.IChatPresenter {

	@App
	RatesApplication application;

	@Bean
	ObjectMapperBean objectMapperBean;
	@Bean
	AppEventsManager appEventsManager;
	@Bean
	RoomRepositoryDb roomRepository;
	@Bean
	ChatRepositoryRetrofit chatRepository;
	@Bean
	SettingsManager settingsManager;

	/**
	 * Next page number to request. loadRooms and updateStateRooms reset it to 1, and every
	 * finished load increments it.
	 */
	private int page = 1;
	/**
	 * Turns false once a page comes back empty, and loadRoomsNextPage stops requesting after that.
	 */
	private boolean hasMore = true;
	/**
	 * True while a loadPage request is in flight, so loadRoomsNextPage skips overlapping calls.
	 */
	private boolean loading = false;



	@Override
	public void start() {
			// Each pushed room is upserted and then reread by its server id, so the view gets the
			// stored row. toSingleDefault turns the completed write into a Single so the read is
			// chained after it. By Rx rules, an error ends this push subscription after logOnError
			// runs.
			Disposable disposablePush = appEventsManager.subscribeEvent(RoomPush.class)
					.map(RoomPush::getRoom)
					.flatMap(room ->
							roomRepository.insertOrUpdate(convertRoom(room))
									.toSingleDefault(Void.class)
									.flatMap(aVoid -> roomRepository.getRoomByExternalId(room.getId()))
									.toObservable()
					)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(room -> {

						Log.d("LogRates", "@fragmentRoomPresenter subscribeEvent.Room(db): " + new ObjectMapper().writeValueAsString(room));
						sendToView(view ->
								view.showRoom(room));
					}, this::logOnError);

			addToCompositeDisposable(disposablePush);
	}

	/**
	 * Handles a first page: the rooms go to the view's showRoomsAndClear. Errors are logged and
	 * their message is shown.
	 */
	class RoomsResetObserver extends DisposableSingleObserver<List<Room>> {

		private RoomsResetObserver() {}

		@Override
		public void onSuccess(List<Room> rooms) {
			handleRoomsReset(rooms);
		}

		public void handleRoomsReset(List<Room> rooms) {
			if (isViewConnected()) {
				mView.showRoomsAndClear(rooms);
			}
		}

		@Override
		public void onError(Throwable e) {
			logOnError(e);

			if (isViewConnected()) {
				mView.showError(e.getMessage());
			}
		}

	}

	@Override
	public void loadRooms(Integer roomStateId) {
		// Restarts from page 1 with a progress dialog. Unlike loadRoomsNextPage, it does not check
		// loading.
		page = 1;
		RoomsResetObserver roomsResetObserver = new RoomsResetObserver();

		loadPage(roomStateId)
				.doOnSubscribe((subscriber) ->
						showProgress())
				.doAfterTerminate(() ->
						hideProgress())
				.subscribe(roomsResetObserver);
		addToCompositeDisposable(roomsResetObserver);
	}

	@Override
	public void updateStateRooms(Integer roomStateId) {
		// Same reset as loadRooms, but without the progress dialog.
		page = 1;
		RoomsResetObserver roomsResetObserver = new RoomsResetObserver();

		loadPage(roomStateId).subscribe(roomsResetObserver);
		addToCompositeDisposable(roomsResetObserver);
	}

	@Override
	public void loadRoomsNextPage(Integer roomStateId) {
		// Example: after loadRooms finishes page 1, page is 2. This call loads page 2 and leaves
		// page at 3. If page 2 is empty, hasMore turns false, and later calls return here.
		if (!hasMore || loading) return;

		RoomsPageObserver roomPageObserver = new RoomsPageObserver();

		loadPage(roomStateId).subscribe(roomPageObserver);
		addToCompositeDisposable(roomPageObserver);
	}

	// Stores the fetched page locally and reads it back; on a network error the cached page is used.
	private Single<List<Room>> loadPage(Integer roomStateId) {

		// The db read uses the page field at the moment it runs. That is still the requested page,
		// because page++ runs only in doAfterTerminate. The increment and the reset of loading
		// happen after the Single ends, whether it succeeds or fails.
		return chatRepository.getRooms(page, roomStateId)
				.map(this::convertRooms)
				.flatMapCompletable(roomRepository::insertOrUpdate)
				.toSingleDefault(Void.class)
				.flatMap(aVoid -> roomRepository.getPaginationRooms(page, roomStateId))
				.onErrorResumeNext(throwable ->
						roomRepository.getPaginationRooms(page, roomStateId)
				)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(subscription ->
						loading = true)
				.doAfterSuccess(list ->
						hasMore = !list.isEmpty())
				.doAfterTerminate(() -> {
					page++;
					loading = false;

				});
	}

	@Override
	public void roomsUpdateStatus(Integer advertId, Integer status) {

			// Sends the new status and upserts the room the server returns, then rereads it using
			// advertId as the external id. RoomStatusObserver passes the stored room to
			// showRoomNewStatus.
			RoomStatusObserver roomStatusObserver = new RoomStatusObserver();

			chatRepository.roomUpdateStatus(advertId, status)
					.flatMapCompletable(room -> roomRepository.insertOrUpdate(convertRoom(room)))
					.toSingleDefault(Void.class)
					.flatMap(aVoid -> roomRepository.getRoomByExternalId(advertId))
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe((subscriber) ->
							showProgress())
					.doAfterTerminate(() ->
							hideProgress())
					.subscribe(roomStatusObserver);
			addToCompositeDisposable(roomStatusObserver);
	}

	/**
	 * Handles later pages: the rooms go to showRooms rather than showRoomsAndClear. Errors are
	 * logged and shown.
	 */
	class RoomsPageObserver extends DisposableSingleObserver<List<Room>> {

		private RoomsPageObserver() {}

		@Override
		public void onSuccess(List<Room> rooms) {
			handleRoomsPage(rooms);
		}

		public void handleRoomsPage(List<Room> rooms) {
			if (isViewConnected()) {
				mView.showRooms(rooms);
			}
		}

		@Override
		public void onError(Throwable e) {
			logOnError(e);

			if (isViewConnected()) {
				mView.showError(e.getMessage());
			}
		}

	}

	class RoomStatusObserver extends DisposableSingleObserver<Room> {

		private RoomStatusObserver() {}

		@Override
		public void onSuccess(Room room) {
			handleRoomStatus(room);
		}

		public void handleRoomStatus(Room room) {
			if (isViewConnected()) {
				mView.showRoomNewStatus(room);
			}
		}

		@Override
		public void onError(Throwable e) {
			logOnError(e);

			if (isViewConnected()) {
				mView.showError(e.getMessage());
			}
		}

	}

	private List<Room> convertRooms(List<privevik.info.model.base.Room> rooms) {
		// Converts each server room with convertRoom through the ListUtils builder.
		return ListUtils.getBuilder(rooms)
				.convertTo(this::convertRoom).getList();
	}

	private Room convertRoom(privevik.info.model.base.Room room) {
		Room convertedRoom;


		// The display name is the owner's username unless it is empty, in which case the owner's
		// name is used; for example, username "" and name "Bob" give "Bob". Sum, exchange, content
		// and currency code come from the advert.
		convertedRoom = new Room(
					room.getId(),
					!room.getOwner().getUser().getUsername().isEmpty() ? room.getOwner().getUser().getUsername() : room.getOwner().getUser().getName(),
					room.getAdvert().getSum(),
					room.getAdvert().getExchange(),
					room.getAdvert().getContent(),
					room.getStatus(),
					room.getState(),
					room.getUnreadCount(),
					room.getLastMessage(),
					room.getCreated(),
					room.getUpdated(),
					room.getAdvert().getCurrency().getCode());


		return convertedRoom;
	}

	private void showProgress() {
		if (isViewConnected()) {
			mView.showProgressDialog();
		}
	}

	private void hideProgress() {
		if (isViewConnected()) {
			mView.hideProgressDialog();
		}
	}


}
