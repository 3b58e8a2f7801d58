/*
 * Types ResponseHolder for a List of State: the list constructor stores it via inherited setData,
 * and the exception constructor passes the NestedRuntimeException to the ResponseHolder
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.State;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class FuelStatesHolder extends ResponseHolder<List<State>> {

    public FuelStatesHolder() {
        super();
    }

    public FuelStatesHolder(List<State> list) {
        super();
        this.setData(list);
    }

    public FuelStatesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
