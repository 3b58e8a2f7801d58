/*
 * Carries a List of Fuel in ResponseHolder; the list constructor sets it as data, and the
 * exception constructor passes the failure to the parent.
 */
package privevik.info.model;

import privevik.info.model.base.Fuel;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class FuelsHolder extends ResponseHolder<List<Fuel>> {

    public FuelsHolder() {
        super();
    }

    public FuelsHolder(List<Fuel> list) {
        super();
        this.setData(list);
    }

    public FuelsHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
