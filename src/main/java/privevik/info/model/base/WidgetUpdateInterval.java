/*
 * Lists the allowed widget refresh periods; each constant holds its length in minutes, so
 * INTERVAL_2_H holds 120.
 */
package privevik.info.model.base;

public enum WidgetUpdateInterval {

    INTERVAL_5_M(5l),
    INTERVAL_10_M(10l),
    INTERVAL_30_M(30l),
    INTERVAL_60_M(60l),
    INTERVAL_2_H(120l),
    INTERVAL_3_H(180l),
    INTERVAL_6_H(360l);

    private final long value;

    WidgetUpdateInterval(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
