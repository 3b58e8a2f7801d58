/*
 * Types ResponseHolder for one CurrencyChartData: the object constructor stores it via inherited
 * setData, and the exception constructor passes the NestedRuntimeException to the parent
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.CurrencyChartData;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class CurrencyChartDataHolder extends ResponseHolder<CurrencyChartData> {

    public CurrencyChartDataHolder() {
        super();
    }

    public CurrencyChartDataHolder(CurrencyChartData object) {
        super();
        this.setData(object);
    }

    public CurrencyChartDataHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
