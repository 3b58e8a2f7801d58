/*
 * Binds ResponseHolder to a PaginatePojo of Room, so a page of rooms or a failure arrives as one
 * typed response; the items constructor stores it via setData.
 */
package privevik.info.model;

import privevik.info.model.base.PaginatePojo;
import privevik.info.model.base.Room;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class RoomsHolder extends ResponseHolder<PaginatePojo<Room>> {

    public RoomsHolder() {
        super();
    }

    public RoomsHolder(PaginatePojo<Room> items) {
        super();
        this.setData(items);
    }

    public RoomsHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
