package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON body that creates or updates an advert. currency is the currency code; city, type and
 * status are ints (city id, TransactionType and AdStatus values).
 */
public class AdvertNew {

    @JsonProperty("content")
    private final String content;

    @JsonProperty("currency")
    private final String currency;

    @JsonProperty("sum")
    private final Double sum;

    @JsonProperty("exchange")
    private final Double exchange;

    @JsonProperty("type")
    private final Integer type;

    @JsonProperty("city")
    private final Integer city;

    @JsonProperty("status")
    private final Integer status;

    public AdvertNew(String content, String currency, Double sum, Double exchange, Integer type,
                     Integer city, Integer status) {
        this.content = content;
        this.currency = currency;
        this.sum = sum;
        this.exchange = exchange;
        this.type = type;
        this.city = city;
        this.status = status;
    }
}
