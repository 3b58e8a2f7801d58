/*
 * Joins the store's product details with the user's purchases. Jackson fills the annotated fields
 * from the details JSON, and the caller then marks ownership and purchase time through the
 * setters. Until those setters run, owned is false and date is 0.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Read from the Play SKU details JSON. owned and date are set from the purchases, not from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InAppProduct {

    @JsonProperty("productId")
    private String productId;

    /**
     * price is the store's display string, already formatted with its currency, while
     * price_amount_micros holds the amount in millionths, e.g. 1990000 for 1.99.
     */
    @JsonProperty("price")
    private String price;

    // boxed: callers sort with compareTo
    @JsonProperty("price_amount_micros")
    private Long priceAmountMicros;

    @JsonProperty("title")
    private String storeName;

    @JsonProperty("description")
    private String storeDescription;

    private boolean owned;
    private long date;

    public InAppProduct() {
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public Long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
