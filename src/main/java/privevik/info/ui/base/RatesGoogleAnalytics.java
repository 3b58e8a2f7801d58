/*
 * Lets a screen report its analytics through one sendAnalytics call.
 */
package privevik.info.ui.base;

public interface RatesGoogleAnalytics {
    void sendAnalytics();
}
