/*
 * Application entry point that starts analytics, activity tracking, the database, billing and
 * global fonts, then turns billing results into local feature flags. When billing reports a
 * product list, updateFeatures stores whether the widget and notifications products are owned and
 * derives the ads flag from them. The remaining methods are shared helpers: analytics events, a
 * network check, and lookups over the cached lists SettingsManager holds, such as currencies,
 * rates, banks, states and fuel companies.
 */
package privevik.info.application;

import android.arch.persistence.room.Room;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import privevik.info.R;
import privevik.info.beans.LoggerBean;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.model.base.Bank;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CryptoCurrency;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.InAppProduct;
import privevik.info.model.base.State;
import privevik.info.services.LifecycleHandler;
import privevik.info.ui.base.BaseFragment;
import privevik.info.utils.ListUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import returnt.ru.rxservicegenerator.utils.ConnectionUtils;

/**
 * Application initialisation
 */

@EApplication
public class RatesApplication
        extends MultiDexApplication
        implements BillingManager.OnBillingResultListener {

    /**
     * Injected by the generated subclass before onCreate runs, so onCreate can use it.
     */
    @Bean
    SettingsManager settingsManager;

    @Bean
    BillingManager billing;

    @Bean
    LoggerBean logger;

    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, new Bundle());
        // Counts shown activities, so a push knows whether the app is in the foreground.
        registerActivityLifecycleCallbacks(new LifecycleHandler());

        Room.databaseBuilder(this, RoomDbGenerator.class, "rates_database.db").build();

        // init runs before the listener is set, so its no-network branch finds no listener to
        // notify; later callbacks use the listener set on the next line.
        billing.init(getApplicationContext());
        billing.setOnBillingDataLoadListener(this);
        setupFonts();
        initPlaceholder();
    }

    private void initPlaceholder() {

    }

    @Override
    public void onBillingDataLoad(List<InAppProduct> skuDetails) {
         // Null means billing failed, so the stored flags keep their previous values.
         if (skuDetails != null)
             updateFeatures();
    }

    public void updateFeatures() {
        // update features statuses on premium
        Log.d(Constants.LOG, "updateFeatures...");
        // Each persist applies one change, and the third computes ads from the widget and
        // notifications flags on the settings it is given, so the order matters. Example: base
        // owned and notifications not owned gives widget true, notifications false and showAds
        // false; owning neither gives showAds true.
        settingsManager.persistSettingsLocal(settings -> settings.setEnabledWidget(getBilling().isOwned(getString(R.string.purchase_product_base))));
        Log.d(Constants.LOG, "isEnabledWidget = " + settingsManager.getSettingsLocal().isEnabledWidget());
        settingsManager.persistSettingsLocal(settings -> settings.setEnabledNotifications(getBilling().isOwned(getString(R.string.purchase_product_notifications))));
        Log.d(Constants.LOG, "isEnabledNotifications = " + settingsManager.getSettingsLocal().isEnabledNotifications());
        settingsManager.persistSettingsLocal(settings -> settings.setShowAds(!settings.isEnabledWidget() && !settings.isEnabledNotifications()));
        Log.d(Constants.LOG, "isShowAds = " + settingsManager.getSettingsLocal().isShowAds());
    }

    @Override
    public void onTerminate() {
        // Disconnects the settings manager before the framework finishes termination.
        settingsManager.disconnect();
        super.onTerminate();
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public boolean isConnectNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Throws NullPointerException when the system gives no connectivity service, rather than
        // returning false.
        Objects.requireNonNull(connectivity);
        return ConnectionUtils.hasConnection(connectivity);
    }

    private void setupFonts() {
        replaceFont("DEFAULT", "rubik_regular.ttf");

        replaceFont("SERIF", "rubik_light.ttf");

        replaceFont("SANS_SERIF", "rubik_medium.ttf");

        replaceFont("MONOSPACE", "rubik_bold.ttf");
    }

    /**
     * Swaps a static Typeface field by reflection so that the named default family uses the asset
     * font. Any failure is logged and the old typeface stays.
     */
    private void replaceFont(String staticTypefaceFieldName, final String fontAssetName) {
        final Typeface newTypeface = Typeface.createFromAsset(getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (Exception e) {
            logger.e(this.getClass(), "replaceFont: ", e);
        }
    }

    // compares this build's flavor ("main") with the paid flavor
    private boolean isPaidVersion() {
        return "main".equals("paid");
    }

    public boolean isShowAds() {
        return !isPaidVersion() && settingsManager.getSettingsLocal().isShowAds();
    }

    public boolean isEnabledWidget() {
        return isPaidVersion() || settingsManager.getSettingsLocal().isEnabledWidget();
    }

    public boolean isEnabledNotifications() {
        return isPaidVersion() || settingsManager.getSettingsLocal().isEnabledNotifications();
    }

    /**
     * Returns the same singleton as the injected billing field, since both come from
     * BillingManager_.getInstance_.
     */
    public BillingManager getBilling() {
        return BillingManager_.getInstance_(this);
    }

    public void sendAnalyticsScreen(BaseFragment baseFragment) {
        Bundle params = new Bundle();
        params.putString("screen", baseFragment.getClass().getName());
        analytics.logEvent("view_item", params);
    }

    /**
     * Logs one VIEW_ITEM event whose bundle holds the event name as a key, plus ITEM_NAME and
     * VALUE entries with the same two strings.
     */
    public void sendAnalyticsCustomInfo(String customEvent, String string) {
        Log.d(Constants.LOG_EVENTS, "FIREBASE_EVENT (" + customEvent + ", " + string + ")");
        Bundle params = new Bundle();
        params.putString(customEvent, string);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, customEvent);
        params.putString(FirebaseAnalytics.Param.VALUE, string);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    /**
     * Same bundle shape as sendAnalyticsCustomInfo, but logged under the LOGIN event.
     */
    public void sendAnalyticsDebug(String customDebug, String debug) {
        Log.d(Constants.LOG_EVENTS, "FIREBASE_DEBUG (" + customDebug + ", " + debug + ")");
        Bundle params = new Bundle();
        params.putString(customDebug, debug);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, customDebug);
        params.putString(FirebaseAnalytics.Param.VALUE, debug);
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }
    
    public CurrencyRate getCurrencyRateByBankType(final BankType bankTypeID, final int currencyId) {
        return ListUtils.filterOne(settingsManager.getCurrencyRates(), currencyRate -> currencyRate.getBank().getType() == bankTypeID && currencyRate.getCurrency().getId() == currencyId);
    }

    public Currency getLocalCurrency() {
        return getCurrencyById(Constants.LOCAL_CURRENCY_ID);
    }

    public Currency getCurrencyById(final int id) {
        return ListUtils.filterOne(settingsManager.getCurrencies(), currency -> currency.getId() == id);
    }

    public Currency getSelectedCurrency() {
        // The lambda maps a currency to itself when its id equals the selected id in settings, and
        // to null otherwise.
        return ListUtils.filterMutableOne(settingsManager.getCurrencies(), currency ->
                currency.getId() == settingsManager.getSettings().getSelectedCurrencyId() ? currency : null);
    }

    public CurrencyRate getCurrencyRate(final int currencyId, final int bankId) {
        return ListUtils.filterOne(settingsManager.getCurrencyRates(), currencyRate -> currencyRate.getBank().getId() == bankId && currencyRate.getCurrency().getId() == currencyId);
    }

    public CryptoCurrency getCryptoCurrencyById(String cryptoCurrencyId) {
        // Ids match case-insensitively, and the guard skips null rate entries.
        return ListUtils.filterMutableOne(settingsManager.getCryptoCurrencyRates(), cryptoCurrencyRate ->
                cryptoCurrencyRate != null && cryptoCurrencyRate.getCryptoCurrency().getId().equalsIgnoreCase(cryptoCurrencyId) ?
                        cryptoCurrencyRate.getCryptoCurrency() : null);
    }

    public Bank getBankById(final int id) {
        return ListUtils.filterOne(settingsManager.getBanks(), bank -> bank.getId() == id);
    }

    public State getStateById(final int id) {
        return ListUtils.filterOne(settingsManager.getFuelStates(), state -> state.getId() == id);
    }

    public List<FuelCompany> getFuelCompanies() {
        // When both lists are empty a fresh empty list is returned and not stored.
        if (settingsManager.getFuelCompanies().isEmpty() && settingsManager.getFuelRates().isEmpty())
            return new ArrayList<>();
        else if (settingsManager.getFuelCompanies().isEmpty()) {
            // Builds companies from fuel rates, skipping ones already present by equals, then
            // sorts them by name. The code adds to and sorts the list getFuelCompanies returns and
            // then returns it again, so it expects the same mutable list on each call, and later
            // calls skip the rebuild.
            for (FuelRate fuelRate : settingsManager.getFuelRates()) {
                if (!settingsManager.getFuelCompanies().contains(fuelRate.getCompany()))
                    settingsManager.getFuelCompanies().add(fuelRate.getCompany());
            }
            Collections.sort(settingsManager.getFuelCompanies(), (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));
        }
        return settingsManager.getFuelCompanies();
    }

    
}
