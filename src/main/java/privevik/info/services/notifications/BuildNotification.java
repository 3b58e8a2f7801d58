/*
 * Fluent notification builder: callers set the icons, ticker, title and text, call one
 * buildNotification overload, then call notifyPush with the same id. notifyPush posts whatever
 * notification was stored last, so a build must come first. Both overloads post on the
 * "BaseNotification" channel with the same style: auto-cancel, a green light, the default sound,
 * and content text rendered as HTML. One overload opens a given intent on tap, and the other opens
 * an activity class.
 */
package privevik.info.services.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;

import privevik.info.R;

public class BuildNotification {
	/**
	 * A subclass field of the same name hides this one, but the build methods here still use this
	 * channel id.
	 */
	protected static final String TYPE_NOTIFICATION = "BaseNotification";
	private                int smallIcon = R.drawable.ic_message_push;
	private Bitmap               largeIcon;
	private String               ticker;
	private String               contentTitle;
	private String               contentText;
	private Context              context;
	/**
	 * buildNotification(Class, int) uses its parameter, not this field.
	 */
	private Class                activity;
	private Notification         notification;
	private NotificationManagerCompat notificationManager;

	/**
	 * Package-private, so only code in this package can construct it or subclass it directly.
	 */
	BuildNotification(Context context) {
		this.context = context;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public BuildNotification setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	public Bitmap getLargeIcon() {
		return largeIcon;
	}

	public BuildNotification setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
		return this;
	}

	public String getTicker() {
		return ticker;
	}

	public BuildNotification setTicker(String ticker) {
		this.ticker = ticker;
		return this;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public BuildNotification setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
		return this;
	}

	public String getContentText() {
		return contentText;
	}

	public BuildNotification setContentText(String contentText) {
		this.contentText = contentText;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public BuildNotification setContext(Context context) {
		this.context = context;
		return this;
	}

	public Class getActivity() {
		return activity;
	}

	public BuildNotification setActivity(Class activity) {
		this.activity = activity;
		return this;
	}

	public Notification getNotification() {
		return notification;
	}

	public BuildNotification setNotification(Notification notification) {
		this.notification = notification;
		return this;
	}

	public NotificationManagerCompat getNotificationManager() {
		return notificationManager;
	}

	public BuildNotification setNotificationManager(NotificationManagerCompat notificationManager) {
		this.notificationManager = notificationManager;
		return this;
	}

	public BuildNotification buildNotification(Intent intent, int notificationId) {

		// One channel for every push: Android 8 and later show nothing on a channel never created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(TYPE_NOTIFICATION, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TYPE_NOTIFICATION);

		// The notification id is the request code. A new id gives a separate PendingIntent, while
		// a repeated id reuses it and FLAG_UPDATE_CURRENT swaps in this intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent)
				.setSmallIcon(smallIcon)
				.setLargeIcon(largeIcon)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(contentTitle)
				.setLights(Color.GREEN, 500, 2000)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// Null or empty text leaves the content text unset. Otherwise it is parsed as HTML, so
		// "<b>5</b>" shows a bold 5.
		if (contentText != null && !contentText.isEmpty()) {
			builder.setContentText(Html.fromHtml(contentText));
		}

		// Kept in the field so notifyPush can post it later.
		notification = builder.build();
		// Auto-cancel is added to the flags the builder set, keeping the rest.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return this;
	}

	/**
	 * Same as the intent overload, except a plain intent to the given activity class with no
	 * extras is opened.
	 */
	public BuildNotification buildNotification(Class activity, int notificationId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(TYPE_NOTIFICATION, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TYPE_NOTIFICATION);
		Intent i = new Intent(context, activity);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent)
				.setSmallIcon(smallIcon)
				.setLargeIcon(largeIcon)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(contentTitle)
				.setLights(Color.GREEN, 500, 2000)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (contentText != null && !contentText.isEmpty()) {
			builder.setContentText(Html.fromHtml(contentText));
		}
		notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return this;
	}

	public void notifyPush(int notificationId) {
		// The manager is fetched again on each post and overwrites any value set through the
		// setter.
		notificationManager = NotificationManagerCompat.from(context);
		notificationManager.notify(notificationId, notification);
	}

}
