/*
 * Plain enum of four widget states, with no attached values.
 */
package privevik.info.model.base;

public enum AppWidgetStatus {
    SETTINGS_EMPTY, CONNECTION_ERROR, SHOW_RATES, UPDATING
}
