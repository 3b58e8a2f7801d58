/*
 * Binds ResponseHolder to a PaginatePojo of Advert, so a page of adverts or a failure travels in
 * one typed response; the items constructor stores the page through the inherited setData.
 */
package privevik.info.model;

import privevik.info.model.base.Advert;
import privevik.info.model.base.PaginatePojo;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class AdvertHolder extends ResponseHolder<PaginatePojo<Advert>> {

    public AdvertHolder() {
        super();
    }

    public AdvertHolder(PaginatePojo<Advert> items) {
        super();
        this.setData(items);
    }

    public AdvertHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
