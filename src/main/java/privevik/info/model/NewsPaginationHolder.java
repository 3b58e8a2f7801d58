/*
 * Binds ResponseHolder to a PaginatePojo of News, so a page of news or a failure arrives as one
 * typed response; the items constructor stores the page via inherited setData.
 */
package privevik.info.model;

import privevik.info.model.base.News;
import privevik.info.model.base.PaginatePojo;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class NewsPaginationHolder extends ResponseHolder<PaginatePojo<News>> {

    public NewsPaginationHolder() {
        super();
    }

    public NewsPaginationHolder(PaginatePojo<News> items) {
        super();
        this.setData(items);
    }

    public NewsPaginationHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
