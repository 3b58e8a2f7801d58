package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A fuel region. id is a primitive int because callers compare it with == against Integer values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class State {

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    public State() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
