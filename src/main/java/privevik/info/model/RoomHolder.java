/*
 * Wraps a single Room in ResponseHolder, either as data set through setData or as a
 * NestedRuntimeException handed to the parent constructor.
 */
package privevik.info.model;

import privevik.info.model.base.Room;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class RoomHolder extends ResponseHolder<Room> {

    public RoomHolder() {
        super();
    }

    public RoomHolder(Room room) {
        super();
        this.setData(room);
    }

    public RoomHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
