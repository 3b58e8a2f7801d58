/*
 * Lists sort orders that Jackson writes as their string values, and maps each order to a header
 * label resource.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonValue;

import privevik.info.R;

public enum FuelSortOrder {
    NAME_UP("name"), NAME_DOWN("-name"), PRICE_UP("price"), PRICE_DOWN("-price"),
    PRICE_EXTRA_UP("price_extra"), PRICE_EXTRA_DOWN("-price_extra"), SUM_UP("sum"),
    SUM_DOWN("-sum");

    private final String value;

    FuelSortOrder(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    public static int getSortName(FuelSortOrder order) {
        // SUM_UP and SUM_DOWN get the sum label, and every other order, including the price ones,
        // gets the brand name label; a null order throws NullPointerException at the switch.
        switch (order) {
            case SUM_UP:
            case SUM_DOWN:
                return R.string.calculator_sum;
            default:
                return R.string.fuel_header_brand_name;
        }
    }
}
