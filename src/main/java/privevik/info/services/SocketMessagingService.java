/*
 * Keeps a web socket open while a user is signed in, authenticates once it opens, and turns each
 * incoming frame into a typed Parcelable posted through the events manager. onStartCommand opens
 * the socket and registers this service as its listener. The socket then calls onOpenSendMessage
 * for the auth frame, onReceiveMessage for each frame, and onFailure, which restarts it after five
 * seconds. onDestroy releases the pending restart and closes the socket. The injected fields are
 * filled by the subclass before onCreate runs.
 */
package privevik.info.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;

import privevik.info.api.services.RateWebSocket;
import privevik.info.application.RatesApplication;
import privevik.info.beans.AppEventsManager;
import privevik.info.beans.ObjectMapperBean;
import privevik.info.model.MessagingServicesHolder;
import privevik.info.model.base.EventNotificationType;
import privevik.info.model.base.SocketAuth;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

import returnt.ru.rxservicegenerator.service.AbstractWebSocket;

@EService
public class SocketMessagingService extends Service implements AbstractWebSocket.Action {
	@App
	RatesApplication app;
	@Bean
	RateWebSocket     webSocket;
	@Bean
	ObjectMapperBean  objectMapperBean;
	@Bean
	AppEventsManager  eventsManager;

	/**
	 * Each failure replaces this with the newest pending restart, and that one is what onDestroy
	 * disposes.
	 */
	private Disposable reconnect;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("LogRatesSocketService", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("LogRatesSocketService", "onStartCommand");
		// Without a user nothing opens, and onOpenSendMessage reads that user's access token.
		if (app.getSettingsManager().getUser() != null) {
			webSocket.openSocket();
			webSocket.setAbstractWebSocketListener(this);
		}
		// The start mode returned is the one the base Service gives.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d("LogRatesSocketService", "onDestroy");
		if (reconnect != null) reconnect.dispose();
		// The socket is closed only when one exists.
		if (webSocket.getWebSocket() != null) {
			webSocket.closedSocket();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public String onOpenSendMessage() {
		Log.d("LogRatesSocketService", "onOpenSendMessage");
		// If serialization fails, the socket is closed and an empty string is returned.
		String msg = "";
		try {
			msg = objectMapperBean.getObjectMapper().writeValueAsString(new SocketAuth("auth", app.getSettingsManager().getUser().getAccessToken()));
		} catch (JsonProcessingException e) {
			Log.e("LogRatesSocketService", "onOpenSendMessage: ", e);
			webSocket.closedSocket();
		}
		return msg;

	}

	@Override
	public void onReceiveMessage(Single<String> singleData) {
		// The frame is parsed into a holder with type and data, and the type is upper-cased to
		// pick the enum. Bad JSON or an unknown type reaches the error handler and is only logged.
		singleData.doOnSuccess(data -> {
			Log.d("LogRatesSocketService", "onReceiveMessage: " + data);
			MessagingServicesHolder messagingServicesHolder = objectMapperBean.getObjectMapper().readValue(data, MessagingServicesHolder.class);
			Parcelable parcelable = EventNotificationType.valueOf(messagingServicesHolder.getType().toUpperCase(Locale.ROOT)).toParcelable(messagingServicesHolder.getData());
			sendEvent(parcelable);
		}).subscribe(ignored -> {}, error -> Log.e("LogRatesSocketService", "onReceiveMessage: ", error));
	}

	private void sendEvent(@NonNull Parcelable data) {
		eventsManager.send(data);
	}

	@Override
	public void onClosed(Single<String> singleData) {
		Log.d("LogRatesSocketService", "onClosed");
	}

	@Override
	public void onFailure(Single<Throwable> singleData) {
		// The restart goes through onStartCommand with a null intent, so it checks again that a
		// user exists.
		Log.d("LogRatesSocketService", "onFailure");
		// Opens the socket again after a pause, as a start does.
		reconnect = singleData.delay(5, TimeUnit.SECONDS).subscribe(throwable -> onStartCommand(null, 0, 0));
	}
}
