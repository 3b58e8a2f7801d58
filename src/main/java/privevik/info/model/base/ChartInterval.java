package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The value is the interval query parameter and the "interval" JSON value of the chart data.
 * NULL stands for an empty interval.
 */
public enum ChartInterval {
    NULL(""), MINUTE_1("minute_1"), MINUTE_2("minute_2"), MINUTE_5("minute_5"),
    MINUTE_15("minute_15"), HOUR("hour"), DAY("day"), WEEK("week"), MONTH_1("month_1"),
    MONTH_2("month_2"), MONTH_6("month_6"), YEAR("year");

    private final String value;

    ChartInterval(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
