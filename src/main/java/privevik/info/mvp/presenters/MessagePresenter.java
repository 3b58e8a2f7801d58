/*
 * Runs one chat room's message screen: it pages messages from the server into the local database,
 * pushes live messages to the view, sends and resends the user's messages, marks messages read and
 * changes the room's status. Each flow fetches or sends over the network, writes the result
 * through the database repositories, reads the stored row back, and hands that row to the view on
 * the main thread. roomId, page, hasMore and lastMessageDate are shared by these flows, and roomId
 * comes from setRoomId. Every subscription is added to the base presenter's composite disposable.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import privevik.info.api.repositories.ChatRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.beans.AppEventsManager;
import privevik.info.beans.ObjectMapperBean;
import privevik.info.db.models.Message;
import privevik.info.db.models.MessageDateDivider;
import privevik.info.db.models.MessageStatus;
import privevik.info.db.repository.MessageRepositoryDb;
import privevik.info.db.repository.RoomRepositoryDb;
import privevik.info.model.base.Room;
import privevik.info.model.base.RoomPush;
import privevik.info.model.base.RoomStatus;
import privevik.info.mvp.contracts.MessageContract;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MessagePresenter extends returnt.ru.mvparchitecture.presentesr.BasePresenter<MessageContract.IMessageView>
    implements MessageContract.IMessagePresenter {

    @Bean
    ChatRepositoryRetrofit chatRepository;

    @Bean
    RoomRepositoryDb roomRepository;

    @Bean
    MessageRepositoryDb messageRepository;

    @App
    RatesApplication app;

    @Bean
    AppEventsManager eventsManager;

    @Bean
    SettingsManager settingsManager;

    @Bean
    ObjectMapperBean objectMapperBean;

    /**
     * The open room's server id, used by loadMessages, sendMessage and readMessage; while it is
     * null the push filter in start drops every message.
     */
    private Integer roomId;
    /**
     * Next page to request, starting at 1. It goes up after each successful load, including a load
     * served from local storage after a network error.
     */
    private int page = 1;
    /**
     * Becomes false once a load yields an empty list; after that loadMessages returns at once.
     */
    private boolean hasMore = true;
    /**
     * Day of the last message seen, kept across pages. A page whose first message falls on the
     * same day as the previous page's last message gets no divider before it.
     */
    private Calendar lastMessageDate = null;

    @Override
    public void start() {
        // The RoomPush is written to JSON and read back as a network Message, so fields with
        // matching names carry over. The message is stored, then read back by its external id, so
        // the view gets the database row.
        addToCompositeDisposable(
            eventsManager.subscribeEvent(RoomPush.class)
                .map(roomPush -> (privevik.info.model.base.Message) objectMapperBean.getObjectMapper()
                    .readValue(objectMapperBean.getObjectMapper().writeValueAsString(roomPush),privevik.info.model.base.Message.class))
                /*wait until writing to database*/
                .flatMap(message -> messageRepository.insertOrUpdate(toDbMessage(message.getRoom().getId(), message))
                    .toSingleDefault(Void.class)
                    .flatMap(aVoid -> messageRepository.getMessageByExternalId(message.getId()))
                    .toObservable()
                )
                /* only the open room's messages go to the view */
                .filter(message -> roomId != null && roomId.equals(message.getRoomId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    // The log uses a fresh ObjectMapper rather than the shared bean.
                    Log.d("LogRates", "@fragmentMessagePresenter subscribeEvent.RoomMessage: " +
                        new ObjectMapper().writeValueAsString(message));
                    sendToView(iMessageView -> iMessageView.showMessage(message));
                }, this::logOnError)
        );
    }

    @Override
    public void roomUpdateStatus(Integer roomId, Integer status) {
        // Success tells the view the room was archived, whatever status was sent; a failure shows
        // the error.
        RoomArchivedObserver roomArchivedObserver = new RoomArchivedObserver();
        // Steps run in order: server update, local save, read back by external id, then the view.
        // Progress appears on subscribe and is hidden here only on error.
        saveRoomStatus(roomId, status)
            .toSingleDefault(Void.class)
            .flatMap(aVoid -> roomRepository.getRoomByExternalId(roomId))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> showProgress())
            .doOnError(throwable -> hideProgress())
            .subscribe(roomArchivedObserver);
        addToCompositeDisposable(roomArchivedObserver);
    }

    /**
     * Sends the new status to the server and stores the room the server returns; it completes once
     * the database write finishes. sendMessageRemote also uses it to mark a room ACTIVE after a
     * send.
     */
    private Completable saveRoomStatus(Integer roomId, Integer status) {
        return chatRepository.roomUpdateStatus(roomId, status)
            .flatMapCompletable(room -> roomRepository.insertOrUpdate(toDbRoom(room)));

    }

    /**
     * The owner's username is used as the room's display name, and an empty username falls back to
     * the owner's name. The currency code comes from the advert.
     */
    private privevik.info.db.models.Room toDbRoom(Room room) {
        return new privevik.info.db.models.Room(
            room.getId(),
            room.getOwner().getUser().getUsername().isEmpty() ? room.getOwner().getUser().getName() : room.getOwner().getUser().getUsername(),
            room.getAdvert().getSum(),
            room.getAdvert().getExchange(),
            room.getAdvert().getContent(),
            room.getStatus(),
            room.getState(),
            room.getUnreadCount(),
            room.getLastMessage(),
            room.getCreated(),
            room.getUpdated(),
            room.getAdvert().getCurrency().getCode()
        );
    }

    @Override
    public void loadMessages() {
        // Once an empty page has been seen, no further requests are made.
        if(!hasMore) return;
        MessagesObserver messagesObserver = new MessagesObserver();
        // The server page is stored and then read back from the database, so the view sees stored
        // rows. Undelivered ones among them are resent only when the network fetch succeeded,
        // because the fallback sits after that step.
        chatRepository.getRoomMessages(roomId, page)
            .map(messages -> toDbMessages(roomId, messages))
            .flatMapCompletable(list -> messageRepository.insertOrUpdate(list))
            .toSingleDefault(Void.class)
            .flatMap(aVoid -> messageRepository.getPaginationMessages(roomId, page))
            .doAfterSuccess(messages -> resendUndelivered(ListUtils.filter(messages, message1 ->
                message1.getFlag() == MessageStatus.STATUS_NOT_DELIVERED.getValue())))
            /* on a network error show what is stored locally */
            .onErrorResumeNext(throwable -> messageRepository.getPaginationMessages(roomId, page))
            /* insert a date divider before a message of a later day than the previous one */
            .map(messages -> ListUtils.<Message>getBuilder(messages)
                    .addBeforeToListIf(message -> {
                        // getDateCreate is cut to midnight, so Calendar.before compares days: a
                        // message at 10:05 after one at 10:00 on the same day gets no divider. The
                        // date is recorded for every message, including those that get no divider.
                        boolean needToAdd = lastMessageDate == null || lastMessageDate.before(message.getDateCreate());
                        lastMessageDate = message.getDateCreate();
                        return needToAdd;
                    }, message -> {
                        return new MessageDateDivider(message.getExternalCreated());
                    })
                .getList()
            )
            .doAfterSuccess(messages -> hasMore = !messages.isEmpty())
            .doAfterSuccess(messages -> page++)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> showProgress())
            .doAfterTerminate(() -> hideProgress())
            .subscribe(messagesObserver);
        addToCompositeDisposable(messagesObserver);
    }

    /**
     * Converts each network message with toDbMessage under the given room id, keeping the list
     * order.
     */
    private List<Message> toDbMessages(Integer roomId, List<privevik.info.model.base.Message> messages) {
        return ListUtils.<privevik.info.model.base.Message>getBuilder(messages)
            .convertTo(message -> toDbMessage(roomId, message)).getList();
    }

    /**
     * The fourth argument is true when the sender's id equals the signed-in user's id. The display
     * name prefers the username and falls back to the name when the username is empty.
     */
    private Message toDbMessage(Integer roomId, privevik.info.model.base.Message message) {
        return new Message(
                roomId,
                message.getId(),
                message.getMessageText(),
                message.getSender().getUser().getId().equals(settingsManager.getUser().getId()),
                message.getSender().getUser().getId(),
                message.getSender().getUser().getUsername().isEmpty() ? message.getSender().getUser().getName() : message.getSender().getUser().getUsername(),
                message.getFlag(),
                message.getCreated()
            );
    }

    @Override
    public void sendMessage(String message) {
        SendMessageSubscriber sendMessageSubscriber = new SendMessageSubscriber();
        // A temporary int id from a random UUID's hash. The local row is found by it, and
        // sendMessageRemote later replaces it with the server's row.
        int externalId = UUID.randomUUID().hashCode();
        // The new row starts as not delivered and is dated with the current time in the given
        // pattern.
        Message messageDb = new Message(
            roomId,
            externalId,
            message,
            true,
            settingsManager.getUser().getId(),
            settingsManager.getUser().getUsername().isEmpty() ? settingsManager.getUser().getName() : settingsManager.getUser().getUsername(),
            MessageStatus.STATUS_NOT_DELIVERED.getValue(),
            RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        /* first show the locally saved message, then the one confirmed by the server */
        Single.concat(
            messageRepository.insert(messageDb)
                .toSingleDefault(Void.class)
                .flatMap(aVoid -> messageRepository.getMessageByExternalId(externalId)),
            sendMessageRemote(message, externalId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(sendMessageSubscriber);
        addToCompositeDisposable(sendMessageSubscriber);
    }

    @Override
    public void readMessage(Integer messageId) {
        ReadMessageObserver readMessageObserver = new ReadMessageObserver();
        // After the server accepts the read mark, the local row's flag is set to 1 and saved. The
        // row is read again so the view gets the stored state.
        chatRepository.readMessages(roomId, messageId)
            .flatMap(success -> messageRepository.getMessageByExternalId(messageId)
                .doOnSuccess(message -> message.setFlag(1))
                .flatMapCompletable(message -> messageRepository.update(message))
                .toSingleDefault(Void.class)
                .flatMap(aVoid -> messageRepository.getMessageByExternalId(messageId))
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(readMessageObserver);
        addToCompositeDisposable(readMessageObserver);
    }

    /**
     * The server's reply is turned into a database message. The room is set ACTIVE on the server
     * and locally, and then the row with the temporary id is overwritten. The result is read back
     * by the server's external id, which the returned row now carries.
     */
    private Single<Message> sendMessageRemote(String message, Integer messageId) {
        return chatRepository.sendMessage(roomId, message)
            /* wait for the network and try again */
            .retry(throwable -> {
                // The offline flag is taken before waiting, so it reflects the moment the error
                // arrived.
                boolean offline = !app.isConnectNetwork();
                while(!app.isConnectNetwork()) TimeUnit.SECONDS.sleep(5);
                // Only errors raised while offline are retried; others reach the subscriber. While
                // offline, the retry thread sleeps in 5 second steps until the network returns.
                return offline;
            })
            .map(message1 -> toDbMessage(roomId, message1))
            .flatMap(messageH -> saveRoomStatus(messageH.getRoomId(),RoomStatus.ACTIVE.getValue())
                .toSingleDefault(Void.class)
                .flatMapCompletable(aVoid1 -> messageRepository.updateMessageByExternalId(messageId, messageH))
                .toSingleDefault(Void.class)
                .flatMap(aVoid2 -> messageRepository.getMessageByExternalId(messageH.getExternalId()))
            );
    }

    /**
     * flatMap subscribes to each resend without waiting for the one before it, so results may
     * reach the view in any order.
     */
    private void resendUndelivered(List<Message> messages) {
        MessageObserver messageObserver = new MessageObserver();
        Observable.fromIterable(messages)
            .flatMap(message -> sendMessageRemote(message.getMessageText(), message.getExternalId()).toObservable())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(messageObserver);
        addToCompositeDisposable(messageObserver);
    }

    class RoomArchivedObserver extends DisposableSingleObserver<privevik.info.db.models.Room> {

        @Override
        public void onSuccess(privevik.info.db.models.Room room) {
            notifyRoomArchived(room);
        }

        public void notifyRoomArchived(privevik.info.db.models.Room room) {
            if(isViewConnected())
                mView.roomArchived();
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }
    }

    /**
     * Receives a whole page, with dividers, and passes it to the view in one call.
     */
    class MessagesObserver extends DisposableSingleObserver<List<Object>> {

        @Override
        public void onSuccess(List<Object> messages) {
            showMessages(messages);
        }

        public void showMessages(List<Object> messages) {
            if(isViewConnected())
                mView.showMessages(messages);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }
    }

    /**
     * Used for a batch of resends; each confirmed message is shown as it arrives.
     */
    class MessageObserver extends DisposableObserver<Message> {

        @Override
        public void onNext(Message message) {
            showMessage(message);
        }

        public void showMessage(Message message) {
            if(isViewConnected()) mView.showMessage(message);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * A Subscriber, because Single.concat yields a Flowable: it gets the local copy first and then
     * the confirmed one.
     */
    class SendMessageSubscriber extends DisposableSubscriber<Message> {

        @Override
        public void onNext(Message message) {
            showMessage(message);
        }

        public void showMessage(Message message) {
            if(isViewConnected()) mView.showMessage(message);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Shows the re-read message with its updated flag, or the error message.
     */
    class ReadMessageObserver extends DisposableSingleObserver<Message> {

        @Override
        public void onSuccess(Message messages) {
            showReadMessage(messages);
        }

        public void showReadMessage(Message readMessage) {
            if(isViewConnected())
                mView.showReadMessage(readMessage);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }
    }

    /**
     * Both progress helpers do nothing while no view is attached.
     */
    private void showProgress() {
        if(isViewConnected()) mView.showProgressDialog();
    }

    private void hideProgress() {
        if(isViewConnected()) mView.hideProgressDialog();
    }

    /**
     * Changes only the room; page, hasMore and lastMessageDate keep their values.
     */
    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }


}
