/*
 * Types ResponseHolder for a List of CryptoCurrencyRate: the list constructor stores the rates as
 * data, and the exception constructor passes the NestedRuntimeException to the ResponseHolder
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class CryptoCurrencyRatesHolder extends ResponseHolder<List<CryptoCurrencyRate>> {

    public CryptoCurrencyRatesHolder() {
        super();
    }

    public CryptoCurrencyRatesHolder(List<CryptoCurrencyRate> list) {
        super();
        this.setData(list);
    }

    public CryptoCurrencyRatesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
