package privevik.info.model.base;

/**
 * getValue is the int status of a chat room, as sent to the server and kept in the database.
 */
public enum RoomStatus {
    ACTIVE(1), ARCHIVE(2);

    private final int value;

    RoomStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
