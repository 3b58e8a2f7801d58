/*
 * Wraps a single Notification in ResponseHolder: the notification constructor stores it via
 * setData, and the exception constructor hands the NestedRuntimeException to the parent
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.Notification;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class NotificationHolder extends ResponseHolder<Notification> {

    public NotificationHolder() {
        super();
    }

    public NotificationHolder(Notification notification) {
        super();
        this.setData(notification);
    }

    public NotificationHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
