/*
 * Types ResponseHolder for one PushToken: the token constructor stores it via inherited setData,
 * and the exception constructor passes the failure to the ResponseHolder constructor.
 */
package privevik.info.model;

import privevik.info.model.base.PushToken;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class PushTokenHolder extends ResponseHolder<PushToken> {

    public PushTokenHolder() {
        super();
    }

    public PushTokenHolder(PushToken token) {
        super();
        this.setData(token);
    }

    public PushTokenHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
