/*
 * Wraps one News item in ResponseHolder, as data set through setData or as a failure handed to the
 * parent constructor.
 */
package privevik.info.model;

import privevik.info.model.base.News;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class NewsHolder extends ResponseHolder<News> {

    public NewsHolder() {
        super();
    }

    public NewsHolder(News object) {
        super();
        this.setData(object);
    }

    public NewsHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
