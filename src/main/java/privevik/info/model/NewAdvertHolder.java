/*
 * Types ResponseHolder for a single Advert: the advert constructor stores it through inherited
 * setData, and the exception constructor passes the NestedRuntimeException to the parent
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.Advert;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class NewAdvertHolder extends ResponseHolder<Advert> {

    public NewAdvertHolder() {
        super();
    }

    public NewAdvertHolder(Advert advert) {
        super();
        this.setData(advert);
    }

    public NewAdvertHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
