package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Number of unread chat messages of the signed-in user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotReadMessages {

    @JsonProperty("count")
    private int count;

    public NotReadMessages() {
    }

    public int getCount() {
        return count;
    }
}
