/*
 * Plain enum of six chart periods; unlike ChartInterval, no string value.
 */
package privevik.info.model.base;

public enum ChartPeriod {
    DAY, WEEK, MONTH_1, MONTH_3, YEAR, ALL_TIME
}
