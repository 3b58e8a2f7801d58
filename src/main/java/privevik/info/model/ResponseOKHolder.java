/*
 * Types ResponseHolder with String data; the message constructor stores its text via setData, the
 * exception constructor passes the failure to the parent.
 */
package privevik.info.model;

import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class ResponseOKHolder extends ResponseHolder<String> {

    public ResponseOKHolder() {
        super();
    }

    public ResponseOKHolder(String message) {
        super();
        this.setData(message);
    }

    public ResponseOKHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
