/*
 * Lists the sort keys for crypto rate lists. Jackson serializes each constant as its value string,
 * and a leading minus marks the descending twin of an ascending key.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonValue;

import privevik.info.R;

public enum CryptoSortOrder {
    POPULARITY_UP("currency.rank"),
    POPULARITY_DOWN("-currency.rank"),
    NAME_UP("currency.name"),
    NAME_DOWN("-currency.name"),
    PRICE_UP("price_usd"),
    PRICE_DOWN("-price_usd"),
    SUM_UP("sum"),
    SUM_DOWN("-sum");

    private final String value;

    CryptoSortOrder(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Maps each up/down pair to one label resource, so both directions show the same name. SUM_UP
     * and SUM_DOWN fall to the default and show the popularity label. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static int getSortName(CryptoSortOrder sortOrder) {
        switch (sortOrder) {
            case NAME_UP:
            case NAME_DOWN:
                return R.string.crypto_rates_sort_name;

            case PRICE_UP:
            case PRICE_DOWN:
                return R.string.crypto_rates_sort_price;

            case POPULARITY_UP:
            case POPULARITY_DOWN:
            default:
                return R.string.crypto_rates_sort_popularity;
        }
    }
}
