/*
 * Carries a List of FuelRate in the ResponseHolder envelope; the list constructor sets it as data,
 * while the exception constructor delegates the failure to ResponseHolder.
 */
package privevik.info.model;

import privevik.info.model.base.FuelRate;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class FuelRatesHolder extends ResponseHolder<List<FuelRate>> {

    public FuelRatesHolder() {
        super();
    }

    public FuelRatesHolder(List<FuelRate> list) {
        super();
        this.setData(list);
    }

    public FuelRatesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
