/*
 * Jackson writes both private final fields through their annotations, since the class has no
 * getters, and the caller supplies the type string.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * First websocket message: {"type":"auth","token":access token}.
 */
public class SocketAuth {

    @JsonProperty("type")
    private final String type;

    @JsonProperty("token")
    private final String token;

    public SocketAuth(String type, String token) {
        this.type = type;
        this.token = token;
    }
}
