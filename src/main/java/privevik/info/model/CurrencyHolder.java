/*
 * Wraps a single Currency in ResponseHolder, either as data stored through setData or as a failure
 * handed to the parent constructor.
 */
package privevik.info.model;

import privevik.info.model.base.Currency;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class CurrencyHolder extends ResponseHolder<Currency> {

    public CurrencyHolder() {
        super();
    }

    public CurrencyHolder(Currency object) {
        super();
        this.setData(object);
    }

    public CurrencyHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
