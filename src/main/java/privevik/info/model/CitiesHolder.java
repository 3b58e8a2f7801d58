/*
 * Types ResponseHolder for a List of City: the list constructor stores it through inherited
 * setData, and the exception constructor hands the NestedRuntimeException to the parent
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.City;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class CitiesHolder extends ResponseHolder<List<City>> {

    public CitiesHolder() {
        super();
    }

    public CitiesHolder(List<City> list) {
        super();
        this.setData(list);
    }

    public CitiesHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
