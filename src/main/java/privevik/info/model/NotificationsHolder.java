/*
 * Binds ResponseHolder to a PaginatePojo of Notification, so one page of notifications or a
 * failure travels as a typed response; the items constructor stores the page through inherited
 * setData.
 */
package privevik.info.model;

import privevik.info.model.base.Notification;
import privevik.info.model.base.PaginatePojo;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class NotificationsHolder extends ResponseHolder<PaginatePojo<Notification>> {

    public NotificationsHolder() {
        super();
    }

    public NotificationsHolder(PaginatePojo<Notification> items) {
        super();
        this.setData(items);
    }

    public NotificationsHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
