/*
 * Types ResponseHolder for a NotReadMessages value: its constructor stores the value through
 * inherited setData, and the exception constructor passes the NestedRuntimeException to the
 * ResponseHolder constructor.
 */
package privevik.info.model;

import privevik.info.model.base.NotReadMessages;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class NotReadMessagesHolder extends ResponseHolder<NotReadMessages> {

    public NotReadMessagesHolder() {
        super();
    }

    public NotReadMessagesHolder(NotReadMessages notReadMessages) {
        super();
        this.setData(notReadMessages);
    }

    public NotReadMessagesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
