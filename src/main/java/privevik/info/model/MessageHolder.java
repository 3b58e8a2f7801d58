/*
 * Wraps a single Message in ResponseHolder, either as data stored through setData or as a
 * NestedRuntimeException handed to the parent constructor.
 */
package privevik.info.model;

import privevik.info.model.base.Message;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class MessageHolder extends ResponseHolder<Message> {

    public MessageHolder() {
        super();
    }

    public MessageHolder(Message message) {
        super();
        this.setData(message);
    }

    public MessageHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
