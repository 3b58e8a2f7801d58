/*
 * Contract for listing, creating, updating and deleting notifications as single-result reactive
 * calls; delete needs only the numeric id and yields an untyped result.
 */
package privevik.info.api.repositories;

import privevik.info.model.NotificationHolder;
import privevik.info.model.NotificationsHolder;
import privevik.info.model.base.Notification;

import io.reactivex.Single;

public interface NotificationsRepository {

    Single<NotificationsHolder> getNotifications();

    Single<NotificationHolder> addNotification(Notification notification);

    Single<NotificationHolder> updateNotification(Notification notification);

    Single<Object> deleteNotification(int id);
}
