/*
 * Binds ResponseHolder to a PaginatePojo of Message, so one page of messages or a failure arrives
 * as a typed response; the items constructor stores the page via setData.
 */
package privevik.info.model;

import privevik.info.model.base.Message;
import privevik.info.model.base.PaginatePojo;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class MessagesHolder extends ResponseHolder<PaginatePojo<Message>> {

    public MessagesHolder() {
        super();
    }

    public MessagesHolder(PaginatePojo<Message> items) {
        super();
        this.setData(items);
    }

    public MessagesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
