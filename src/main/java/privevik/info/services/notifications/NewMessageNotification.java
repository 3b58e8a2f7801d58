/*
 * Notification builder for new messages that anyone can construct; the inherited build methods
 * keep the base channel id.
 */
package privevik.info.services.notifications;

import android.content.Context;

public class NewMessageNotification extends BuildNotification {
	public static final String TYPE_NOTIFICATION = "NewMessageNotification";

	public NewMessageNotification(Context context) {
		super(context);
	}

}
