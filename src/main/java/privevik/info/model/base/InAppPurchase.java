package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Read from the Play purchase JSON; its other keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InAppPurchase {

    @JsonProperty("productId")
    private String productId;

    @JsonProperty("purchaseTime")
    private long purchaseTime;

    public InAppPurchase() {
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
