package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A device push token; type 2 is the one the app sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushToken {

    @JsonProperty("type")
    private int type;

    @JsonProperty("token")
    private String token;

    public PushToken() {
    }

    public PushToken(int type, String token) {
        this.type = type;
        this.token = token;
    }
}
