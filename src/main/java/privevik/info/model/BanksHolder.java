/*
 * Carries a List of Bank in the ResponseHolder envelope; the list constructor sets it as data,
 * while the exception constructor delegates the failure to ResponseHolder instead.
 */
package privevik.info.model;

import privevik.info.model.base.Bank;
import privevik.info.model.rest.ResponseHolder;

import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class BanksHolder extends ResponseHolder<List<Bank>> {

    public BanksHolder() {
        super();
    }

    public BanksHolder(List<Bank> list) {
        super();
        this.setData(list);
    }

    public BanksHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
