/*
 * Types ResponseHolder for a List of CurrencyRate: the list constructor stores the rates via
 * inherited setData, and the exception constructor passes the NestedRuntimeException up to
 * ResponseHolder.
 */
package privevik.info.model;

import privevik.info.model.base.CurrencyRate;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class CurrencyRatesHolder extends ResponseHolder<List<CurrencyRate>> {

    public CurrencyRatesHolder() {
        super();
    }

    public CurrencyRatesHolder(List<CurrencyRate> list) {
        super();
        this.setData(list);
    }

    public CurrencyRatesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
