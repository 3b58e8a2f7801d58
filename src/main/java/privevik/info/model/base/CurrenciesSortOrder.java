/*
 * Lists the sort keys for currency rate lists. Jackson serializes each constant as its value
 * string, and a leading minus marks the descending form.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonValue;

import privevik.info.R;

public enum CurrenciesSortOrder {
    NAME_UP("name"),
    NAME_DOWN("-name"),
    BID_UP("bid"),
    BID_DOWN("-bid"),
    ASK_UP("ask"),
    ASK_DOWN("-ask"),
    SUM_UP("sum"),
    SUM_DOWN("-sum");

    private final String value;

    CurrenciesSortOrder(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Returns the string resource id that names the sorted column, one per up/down pair. The
     * default branch repeats the name label, but every one of the eight constants already has its
     * own case. A null argument throws NullPointerException from the switch.
     */
    public static int getSortName(CurrenciesSortOrder sortOrder) {
        switch (sortOrder) {
            case NAME_UP:
            case NAME_DOWN:
                return R.string.currency_header_bank_name;

            case BID_UP:
            case BID_DOWN:
                return R.string.currency_header_value_bid;

            case ASK_UP:
            case ASK_DOWN:
                return R.string.currency_header_value_ask;

            case SUM_UP:
            case SUM_DOWN:
                return R.string.calculator_sum;

            default:
                return R.string.currency_header_bank_name;
        }
    }
}
