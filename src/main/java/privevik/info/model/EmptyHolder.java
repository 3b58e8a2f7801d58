/*
 * Types ResponseHolder with plain String data; the String constructor stores its argument as data,
 * the exception one passes the failure to the parent.
 */
package privevik.info.model;

import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class EmptyHolder extends ResponseHolder<String> {

    public EmptyHolder() {
        super();
    }

    public EmptyHolder(String s) {
        super();
        this.setData(s);
    }

    public EmptyHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
