/*
 * Three message states that Jackson serializes through the @JsonValue getter as their int values
 * 0, 1 and 2, not as their names.
 */
package privevik.info.db.models;

import com.fasterxml.jackson.annotation.JsonValue;

public enum MessageStatus {

    STATUS_NOT_DELIVERED(0),
    STATUS_UNREAD(1),
    STATUS_READ(2);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue(){
        return this.value;
    }

}
