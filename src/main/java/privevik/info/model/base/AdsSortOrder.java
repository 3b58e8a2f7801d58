package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonValue;

import privevik.info.R;

/**
 * Jackson serializes each constant as its value string, which is also the sort query parameter.
 * Each DOWN value is the UP value with a leading "-".
 */
public enum AdsSortOrder {
    DATE_UP("created"),
    DATE_DOWN("-created"),
    RATE_UP("exchange"),
    RATE_DOWN("-exchange"),
    SUM_UP("sum"),
    SUM_DOWN("-sum");

    private final String value;

    AdsSortOrder(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Each UP/DOWN pair shares one label. sortOrder must not be null.
     */
    public static int getSortName(AdsSortOrder sortOrder) {
        switch (sortOrder) {
            case RATE_UP:
            case RATE_DOWN:
                return R.string.ads_sort_rate;

            case SUM_UP:
            case SUM_DOWN:
                return R.string.calculator_sum;

            default:
                return R.string.ads_sort_date;
        }
    }
}
