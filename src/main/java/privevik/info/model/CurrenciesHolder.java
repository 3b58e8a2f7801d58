/*
 * Carries a List of Currency in the ResponseHolder envelope; the list constructor sets it as data,
 * and the exception constructor delegates the failure to ResponseHolder.
 */
package privevik.info.model;

import privevik.info.model.base.Currency;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class CurrenciesHolder extends ResponseHolder<List<Currency>> {

    public CurrenciesHolder() {
        super();
    }

    public CurrenciesHolder(List<Currency> list) {
        super();
        this.setData(list);
    }

    public CurrenciesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
