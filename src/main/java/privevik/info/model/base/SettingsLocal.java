/*
 * Holds the settings that stay on the device: the last opened screen, ad-consent status, last
 * sign-in email and refresh token, fingerprint and proxy flags, widget appearance, one list per
 * widget kind, and the widget, notification and ad switches. Jackson builds it with the public
 * no-argument constructor and fills it through the getter and setter pairs. Each field's
 * initializer is therefore the value that a fresh install, or stored JSON without that key, ends
 * up with.
 */
package privevik.info.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-only settings, stored as JSON in preferences and never sent to the server. Keys missing
 * from the stored JSON keep the defaults below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsLocal {
    private ActiveFragment activeScreen = ActiveFragment.FRAGMENT_CURRENCY_RATES;
    // null until the consent form or the consent SDK reports a status
    private ConsentStatus consentStatus = null;
    /**
     * Empty strings rather than null, so reading these before any sign-in gives a non-null value,
     * unless a setter call or a stored JSON null puts null here.
     */
    private String lastLoginMail = "";
    private String lastRefreshToken = "";
    private boolean useFingerPrint = false;
    private boolean useProxy = false;
    /**
     * Stays 0 until setUseProxyLastCheckTime is called or a stored value is read.
     */
    private long useProxyLastCheckTime = 0;
    // 0..10, in tenths of full opacity
    private int widgetBackgroundTransparency = 5;
    /**
     * Each widget kind has its own list. The getters hand out the list itself, not a copy, so
     * adding to or removing from it changes this object directly. The setters keep whatever list
     * they get, null included.
     */
    private List<WidgetSettings> widgetSettings = new ArrayList<>();
    private List<WidgetCryptoSettings> widgetCryptoSettings = new ArrayList<>();
    private List<WidgetFuelSettings> widgetFuelSettings = new ArrayList<>();
    private boolean enabledWidget = false;
    private boolean enabledNotifications = false;
    /**
     * showAds starts true and the two enabled flags start false, so a new install shows ads with
     * the widget and notifications off.
     */
    private boolean showAds = true;

    /**
     * Jackson needs this no-argument constructor to create the object before it sets any property.
     */
    public SettingsLocal() {
    }

    public ActiveFragment getActiveScreen() {
        return activeScreen;
    }

    public void setActiveScreen(ActiveFragment activeScreen) {
        this.activeScreen = activeScreen;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    /**
     * Passing null puts the field back in its not-yet-reported state.
     */
    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public String getLastLoginMail() {
        return lastLoginMail;
    }

    public void setLastLoginMail(String lastLoginMail) {
        this.lastLoginMail = lastLoginMail;
    }

    public String getLastRefreshToken() {
        return lastRefreshToken;
    }

    public void setLastRefreshToken(String lastRefreshToken) {
        this.lastRefreshToken = lastRefreshToken;
    }

    /**
     * Jackson derives the property name useFingerPrint from this is-prefixed boolean getter, so it
     * matches the field name.
     */
    public boolean isUseFingerPrint() {
        return useFingerPrint;
    }

    public void setUseFingerPrint(boolean useFingerPrint) {
        this.useFingerPrint = useFingerPrint;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public long getUseProxyLastCheckTime() {
        return useProxyLastCheckTime;
    }

    public void setUseProxyLastCheckTime(long useProxyLastCheckTime) {
        this.useProxyLastCheckTime = useProxyLastCheckTime;
    }

    public int getWidgetBackgroundTransparency() {
        return widgetBackgroundTransparency;
    }

    public void setWidgetBackgroundTransparency(int widgetBackgroundTransparency) {
        this.widgetBackgroundTransparency = widgetBackgroundTransparency;
    }

    public List<WidgetSettings> getWidgetSettings() {
        return widgetSettings;
    }

    public void setWidgetSettings(List<WidgetSettings> widgetSettings) {
        this.widgetSettings = widgetSettings;
    }

    public List<WidgetCryptoSettings> getWidgetCryptoSettings() {
        return widgetCryptoSettings;
    }

    public void setWidgetCryptoSettings(List<WidgetCryptoSettings> widgetCryptoSettings) {
        this.widgetCryptoSettings = widgetCryptoSettings;
    }

    public List<WidgetFuelSettings> getWidgetFuelSettings() {
        return widgetFuelSettings;
    }

    public void setWidgetFuelSettings(List<WidgetFuelSettings> widgetFuelSettings) {
        this.widgetFuelSettings = widgetFuelSettings;
    }

    public boolean isEnabledWidget() {
        return enabledWidget;
    }

    public void setEnabledWidget(boolean enabledWidget) {
        this.enabledWidget = enabledWidget;
    }

    public boolean isEnabledNotifications() {
        return enabledNotifications;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }
}
