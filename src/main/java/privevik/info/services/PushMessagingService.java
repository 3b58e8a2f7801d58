/*
 * Handles incoming Firebase messages that carry a notification part; data-only messages are
 * ignored. The message type and payload come from the data map under the "type" and "data" keys.
 * While an activity is in the foreground, the payload becomes a Parcelable chosen by its type and
 * goes out through the app events manager. Otherwise a system notification is shown, and tapping
 * it opens the splash. Any exception while handling, such as a missing or unknown type name, is
 * logged and the message is dropped.
 */
package privevik.info.services;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import privevik.info.R;
import privevik.info.beans.AppEventsManager;
import privevik.info.model.base.EventNotificationType;
import privevik.info.services.notifications.BuildNotification;
import privevik.info.services.notifications.NewMessageNotification;
import privevik.info.ui.ActivitySplash_;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class PushMessagingService extends FirebaseMessagingService {
	public static final  String TAG     = "LogRatesPushService";
	public static final  String PARAM_MESSAGE = "message";
	public static final  String PARAM_TYPE   = "type";
	public static final  String PARAM_DATA     = "data";

	/**
	 * Injected by AndroidAnnotations because the class is annotated as an EService.
	 */
	@Bean
	AppEventsManager eventsManager;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			if (remoteMessage.getNotification() != null) {
				String body = remoteMessage.getNotification().getBody();
				Log.d(TAG, "Message Notification Body: " + body);
				Log.d(TAG, "Message Notification Data: " + remoteMessage.getData().get(PARAM_DATA));
				if (LifecycleHandler.isApplicationInForeground()) {
					// Locale.ROOT upper-casing maps "rate" to "RATE" whatever the device language.
					// A null type throws here and ends in the catch below.
					Parcelable parcelable = EventNotificationType.valueOf(remoteMessage.getData().get(PARAM_TYPE).toUpperCase(Locale.ROOT)).toParcelable(remoteMessage.getData().get(PARAM_DATA));
					sendEvent(parcelable);
				} else {
					// Parsed only so that a message of an unknown type is dropped; the tap hands type and
					// data to the splash as text.
					EventNotificationType.valueOf(remoteMessage.getData().get(PARAM_TYPE).toUpperCase(Locale.ROOT)).toParcelable(remoteMessage.getData().get(PARAM_DATA));
					showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "onMessageReceived: ", ex);
		}
	}

	private Intent createIntent(String msg, Map<String, String> data) {
		// The service tag doubles as the intent action. The tap opens the splash with the type and
		// data text extras, as a push shown by the system does.
		Intent intent = new Intent(TAG).setClass(getApplicationContext(), ActivitySplash_.class);
		intent.putExtra(PARAM_MESSAGE, msg);
		intent.putExtra(PARAM_TYPE, data.get(PARAM_TYPE));
		intent.putExtra(PARAM_DATA, data.get(PARAM_DATA));
		return intent;
	}

	private void sendEvent(Parcelable data) {
		eventsManager.send(data);
	}

	/**
	 * The message body serves as both the title and the text.
	 */
	private void showNotification(String msg, Map<String, String> data) {
		BuildNotification newMessageNotification = new NewMessageNotification(getApplicationContext());
		// A random id per push gives each notification its own entry and its own PendingIntent
		// request code, so an earlier one is not replaced.
		int notificationId = UUID.randomUUID().hashCode();
		newMessageNotification
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
				.setTicker(this.getString(R.string.push_new_message))
				.setContentTitle(msg)
				.setContentText(msg);

		// Building must come before notifyPush, which posts the notification stored by this call.
		newMessageNotification
				.buildNotification(createIntent(msg, data), notificationId);

		newMessageNotification.notifyPush(notificationId);
	}
}
