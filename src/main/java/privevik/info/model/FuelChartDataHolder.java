/*
 * Wraps one FuelChartData in ResponseHolder: the object constructor stores it through inherited
 * setData, and the exception constructor hands the NestedRuntimeException to the parent
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.FuelChartData;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class FuelChartDataHolder extends ResponseHolder<FuelChartData> {

    public FuelChartDataHolder() {
        super();
    }

    public FuelChartDataHolder(FuelChartData object) {
        super();
        this.setData(object);
    }

    public FuelChartDataHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
