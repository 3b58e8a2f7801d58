/*
 * Types ResponseHolder for a single User, either stored as data through setData or replaced by a
 * failure passed to the parent constructor.
 */
package privevik.info.model;

import privevik.info.model.base.User;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class UserHolder extends ResponseHolder<User> {

    public UserHolder() {
        super();
    }

    public UserHolder(User user) {
        super();
        this.setData(user);
    }

    public UserHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
