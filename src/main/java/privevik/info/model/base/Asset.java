package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An uploaded file; url is its path on the image host.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Asset {

    @JsonProperty("url")
    private String url;

    public Asset() {
    }

    public String getUrl() {
        return url;
    }
}
