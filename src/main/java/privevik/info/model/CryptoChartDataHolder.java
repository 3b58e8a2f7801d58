/*
 * Wraps one CryptoChartData in ResponseHolder, either as data set through setData or as a failure
 * handed to the parent constructor.
 */
package privevik.info.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import privevik.info.model.base.CryptoChartData;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

/**
 * Jackson skips JSON keys with no matching property here rather than failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CryptoChartDataHolder extends ResponseHolder<CryptoChartData> {

    public CryptoChartDataHolder() {
        super();
    }

    public CryptoChartDataHolder(CryptoChartData object) {
        super();
        this.setData(object);
    }

    public CryptoChartDataHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
