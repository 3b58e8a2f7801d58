/*
 * Lists the fuel kinds; @JsonValue writes each one to JSON as its lowercase string, so DIESEL
 * becomes "diesel".
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonValue;

public enum FuelType {
    A92("gas_a92"), A95("gas_a95"), A95PLUS("gas_a95_plus"), DIESEL("diesel"), LPG("lpg");

    private final String value;

    FuelType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
