/*
 * Keeps the logged-in user, synced settings, device-local settings and cached reference lists in
 * one process-wide object, backing each in preferences as a JSON holder string. Getters return the
 * in-memory value when present. Otherwise they parse the stored holder, and failing that they fall
 * back to a new object that is saved at once, or to an empty list. Setters refill memory and write
 * the holder's toString with apply. init must run after injection: it loads the user, then local
 * settings, then settings. Settings are also reconciled with the server through userRepository
 * while a user is set, and those subscriptions are collected in compositeDisposable.
 */
package privevik.info.application;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;

import privevik.info.R;
import privevik.info.api.repositories.UserRepositoryRetrofit;
import privevik.info.beans.CompositeDisposableBean;
import privevik.info.beans.LoggerBean;
import privevik.info.beans.ObjectMapperBean;
import privevik.info.model.BanksHolder;
import privevik.info.model.CitiesHolder;
import privevik.info.model.CryptoCurrencyRatesHolder;
import privevik.info.model.CurrenciesHolder;
import privevik.info.model.CurrencyRatesHolder;
import privevik.info.model.FuelRatesHolder;
import privevik.info.model.FuelStatesHolder;
import privevik.info.model.FuelsHolder;
import privevik.info.model.SettingsHolder;
import privevik.info.model.SettingsLocalHolder;
import privevik.info.model.UserHolder;
import privevik.info.model.base.Bank;
import privevik.info.model.base.City;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.Settings;
import privevik.info.model.base.SettingsLocal;
import privevik.info.model.base.State;
import privevik.info.model.base.User;
import privevik.info.model.base.WidgetUpdateInterval;
import privevik.info.model.rest.ResponseHolder;
import privevik.info.utils.ListUtils;
import privevik.info.utils.ObjectUtils;
import privevik.info.utils.RatesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * The singleton scope means one instance per process, obtained through
 * SettingsManager_.getInstance_. Every field below is therefore state shared by all callers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager implements ISettingsManager {

    @Pref
    RatesSharedPreferences_ preferences;

    @Bean
    ObjectMapperBean objectMapperBean;

    @Bean
    LoggerBean logger;

    @App
    RatesApplication application;

    @Bean
    UserRepositoryRetrofit userRepository;

    @Bean
    CompositeDisposableBean compositeDisposable;

    /**
     * A null user means nobody is logged in. It gates the server calls in persistSettings and
     * checkSettingsApi.
     */
    private User user;
    private Settings settings;
    private SettingsLocal settingsLocal;

    /**
     * The Loaded flags are only ever set to true by callers and nothing here resets them. They
     * mark that a load happened during this process.
     */
    private boolean currencyRatesLoaded = false;
    /**
     * Setters clear and refill these same list instances rather than replacing them, so lists
     * returned earlier by the getters see later updates.
     */
    private List<Currency> currencies = new ArrayList<>();
    private List<Bank> banks = new ArrayList<>();
    private List<CurrencyRate> currencyRates = new ArrayList<>();

    private boolean adsDataLoaded = false;
    private List<City> cities = new ArrayList<>();

    private boolean cryptoCurrencyRatesLoaded = false;
    private List<CryptoCurrencyRate> cryptoCurrencyRates = new ArrayList<>();

    private boolean fuelRatesLoaded = false;
    private List<State> fuelStates = new ArrayList<>();
    private List<Fuel> fuelTypes = new ArrayList<>();
    private List<FuelRate> fuelRates = new ArrayList<>();
    /**
     * fuelCompanies has no preference key and setFuelCompanies swaps the reference, so it lives
     * only in memory.
     */
    private List<FuelCompany> fuelCompanies = new ArrayList<>();

    @AfterInject
    @Override
    public void init() {
        // settingsLocal must be loaded before anything calls setUser, because setUser writes to it
        // without a null check.
        loadUser();
        initSettingsLocal();
        initSettings();
    }

    @Override
    public void disconnect() {
        // This clears the container that persistSettings and checkSettingsApi add their server
        // subscriptions to.
        compositeDisposable.clear();
    }

    private void initSettings() {
        // At this point settings is still null, so getSettings either parses the stored JSON or
        // creates and saves a default.
        this.settings = getSettings();
        Log.d("LogRates", "Settings loaded: " + new SettingsHolder(settings).toString());
    }

    @Override
    public Settings getSettings() {
        if (settings != null) {
            return settings;
        }

        // An empty string is the preference default, so empty is treated the same as nothing
        // stored.
        if (preferences.settings().get() != null && !preferences.settings().get().isEmpty()) {
            try {
                // A parse failure is only logged and leaves settings null. The default branch
                // below then overwrites the unreadable stored value.
                settings = objectMapperBean.getObjectMapper().<SettingsHolder>readValue(preferences.settings().get(), new TypeReference<SettingsHolder>() {
                }).getData();
            } catch (IOException e) {
                Log.e("getSettings: ", e.getMessage());
            }
        }

        if (settings == null) {
            // The default Settings is built from an integer resource and saved at once.
            // setSettings also gives it an update stamp.
            settings = new Settings(application.getApplicationContext().getResources().getInteger(R.integer.local_additional_favorite_currency));
            Log.d("LogRates", "Settings - created New");
            setSettings(settings);
        }

        return settings;
    }

    @Override
    public void setSettings(Settings settings) {
        // The stamp is set on the passed object itself, so the caller's instance changes too.
        // checkSettingsApi compares this stamp with the server's, so every local save makes the
        // local copy look newer.
        settings.setUpdate(RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        // apply queues the write and returns without waiting for it to reach storage.
        preferences.edit().settings().put(new SettingsHolder(settings).toString()).apply();
        Log.d("LogRatesSettings", "saveSettings: " + new SettingsHolder(settings).toString());
    }

    @Override
    public void persistSettings(IActionSettings action) {
        // Once loaded, getSettings returns the cached field itself. The action therefore mutates
        // the live settings, which are then re-stamped and stored.
        Settings settings = getSettings();
        action.persist(settings);
        setSettings(settings);

        // The change is pushed to the server only while a user is set. A successful save is
        // ignored and an error only goes to logSyncError.
        if (user != null) {
            compositeDisposable.addToCompositeDisposable(userRepository.saveSettings(settings).subscribe(saved -> {}, this::logSyncError));
        }
    }

    @Override
    public void checkSettingsApi() {
        if (user != null) {
            compositeDisposable.addToCompositeDisposable(userRepository.getSettings().subscribe(settings -> {

                // The newer copy wins. For example, a server stamp of 10:00 and a local stamp of
                // 10:05 push the local copy up. If the server stamp is not older, or the local
                // stamp is empty, the server copy is adopted. If only the local copy has a stamp,
                // it is pushed. When both stamps are empty, nothing happens.
                if (!settings.getUpdate().isEmpty() && !this.settings.getUpdate().isEmpty() &&
                        RatesUtils.getDateTimeToMillisecond(settings.getUpdate()) < RatesUtils.getDateTimeToMillisecond(this.settings.getUpdate())) {
                    compositeDisposable.addToCompositeDisposable(userRepository.saveSettings(this.settings).subscribe(saved -> {}, this::logSyncError));
                } else if (!settings.getUpdate().isEmpty()) {
                    // setSettings re-stamps these settings with the current time before storing
                    // them; they replace the session's copy too.
                    this.settings = settings;
                    setSettings(settings);
                } else if (!this.settings.getUpdate().isEmpty()) {
                    compositeDisposable.addToCompositeDisposable(userRepository.saveSettings(this.settings).subscribe(saved -> {}, this::logSyncError));
                }
            }, this::logSyncError));
        }
    }

    /**
     * This is the single error handler for every settings sync subscription, so failures are
     * logged and never rethrown.
     */
    private void logSyncError(Throwable throwable) {
        logger.e(this.getClass(), "settings sync failed", throwable);
    }

    private void initSettingsLocal() {
        this.settingsLocal = getSettingsLocal();
        Log.d("LogRates", "Settings Local loaded: " + new SettingsLocalHolder(settingsLocal).toString());
    }

    /**
     * This follows the same three steps as getSettings, falling back to an empty SettingsLocal.
     * This copy is never sent to the server.
     */
    public SettingsLocal getSettingsLocal() {
        if (settingsLocal != null) {
            return settingsLocal;
        }

        if (preferences.settingsLocal().get() != null && !preferences.settingsLocal().get().isEmpty()) {
            try {
                settingsLocal = objectMapperBean.getObjectMapper().<SettingsLocalHolder>readValue(preferences.settingsLocal().get(), new TypeReference<SettingsLocalHolder>() {
                }).getData();
            } catch (IOException e) {
                Log.e("getSettingsLocal: ", e.getMessage());
            }
        }

        if (settingsLocal == null) {
            settingsLocal = new SettingsLocal();
            Log.d("LogRates", "Settings Local - created New");
            setSettingsLocal(settingsLocal);
        }

        return settingsLocal;
    }

    /**
     * Unlike setSettings, this adds no update stamp, because local settings take no part in server
     * reconciliation.
     */
    public void setSettingsLocal(SettingsLocal settingsLocal) {
        preferences.edit().settingsLocal().put(new SettingsLocalHolder(settingsLocal).toString()).apply();
        Log.d("LogRatesSettings", "saveSettingsLocal: " + new SettingsLocalHolder(settingsLocal).toString());
    }

    public void persistSettingsLocal(IActionSettingsLocal action) {
        SettingsLocal settings = getSettingsLocal();
        action.persist(settings);
        setSettingsLocal(settings);
    }

    /**
     * After clearUser the stored entry is removed, so reloading here keeps returning null until
     * setUser is called.
     */
    public User getUser() {
        if (user == null) {
            loadUser();
        }
        return user;
    }

    public void setUser(User user) {
        // When the incoming user carries no access token, the current user's token is kept. This
        // assumes a user is already set, since the token is read from this.user.
        if (user != null && (user.getAccessToken() == null || user.getAccessToken().isEmpty())) {
            user.setAccessToken(this.user.getAccessToken());
        }
        if (user != null) {
            // Logging in with a different email than the last login turns fingerprint use off.
            // These settingsLocal changes stay in memory, because setUser stores only the user;
            // they reach preferences the next time settingsLocal is saved.
            if (!user.getEmail().equals(settingsLocal.getLastLoginMail())) {
                settingsLocal.setUseFingerPrint(false);
            }
            settingsLocal.setLastLoginMail(user.getEmail());
            settingsLocal.setLastRefreshToken(user.getRefreshToken());
        }

        this.user = user;
        saveUser();
    }

    /**
     * The last login email and refresh token in settingsLocal are left as they are.
     */
    public void clearUser() {
        this.user = null;
        saveUser();
    }

    private void loadUser() {
        // A missing entry or a parse failure both leave userHolder null, which ends with no user.
        UserHolder userHolder = null;
        if (preferences.user().get() != null && !preferences.user().get().isEmpty()) {
            try {
                userHolder = objectMapperBean.getObjectMapper().readValue(preferences.user().get(), new TypeReference<UserHolder>() {
                });
            } catch (IOException e) {
                Log.e("User Load error: ", e.getMessage());
            }
        }

        if (userHolder != null) {
            this.user = userHolder.getData();
            Log.d("LogRates", "User Loaded");
        } else {
            user = null;
        }

    }

    public void saveUser() {
        if (user != null) {
            preferences.edit().user().put(new UserHolder(user).toString()).apply();
            Log.d("LogRates", "User Saved");
        } else {
            // Removing the key makes the next read return the empty default, which loadUser treats
            // as no user.
            preferences.edit().user().remove().apply();
            Log.d("LogRates", "User Cleared");
        }
    }

    public boolean isCurrencyRatesLoaded() {
        return currencyRatesLoaded;
    }

    public void setCurrencyRatesLoaded() {
        this.currencyRatesLoaded = true;
    }

    public List<Currency> getCurrencies() {
        // The anonymous TypeReference gives Jackson the concrete holder type to build.
        // loadCachedList then copies that holder's data into the field.
        return loadCachedList(this.currencies, preferences.currencies(), new TypeReference<CurrenciesHolder>() {
        });
    }

    public void setCurrencies(List<Currency> newCurrencies) {
        currencies.clear();
        currencies.addAll(newCurrencies);
        preferences.edit().currencies().put(new CurrenciesHolder(newCurrencies).toString()).apply();
        // Only currencies record a last-update time. It is wall-clock milliseconds, read back by
        // gteCurrenciesLastUpdate.
        setCurrenciesLastUpdate();
    }

    public List<Bank> getBanks() {
        return loadCachedList(this.banks, preferences.banks(), new TypeReference<BanksHolder>() {
        });
    }

    public void setBanks(List<Bank> newBanks) {
        banks.clear();
        banks.addAll(newBanks);
        preferences.edit().banks().put(new BanksHolder(newBanks).toString()).apply();
    }

    public List<CurrencyRate> getCurrencyRates() {
        return loadCachedList(currencyRates, preferences.currencyRates(), new TypeReference<CurrencyRatesHolder>() {
        });
    }

    public void setCurrencyRates(List<CurrencyRate> newCurrencyRates) {
        currencyRates.clear();
        currencyRates.addAll(newCurrencyRates);
        preferences.edit().currencyRates().put(new CurrencyRatesHolder(newCurrencyRates).toString()).apply();
    }

    public boolean isAdsDataLoaded() {
        // This reads the fields directly, not the getters. Lists that are stored but not yet read
        // into memory count as empty, so the result stays false until getCurrencies and getCities
        // have filled them.
        return adsDataLoaded && !currencies.isEmpty() && !cities.isEmpty();
    }

    public void setAdsDataLoaded() {
        this.adsDataLoaded = true;
    }

    public List<City> getCities() {
        return loadCachedList(cities, preferences.cities(), new TypeReference<CitiesHolder>() {
        });
    }

    public void setCities(List<City> newCities) {
        cities.clear();
        cities.addAll(newCities);
        preferences.edit().cities().put(new CitiesHolder(newCities).toString()).apply();
    }

    public boolean isCryptoCurrencyRatesLoaded() {
        return cryptoCurrencyRatesLoaded;
    }

    public void setCryptoCurrencyRatesLoaded() {
        this.cryptoCurrencyRatesLoaded = true;
    }

    public List<CryptoCurrencyRate> getCryptoCurrencyRates() {
        return loadCachedList(cryptoCurrencyRates, preferences.cryptoCurrencyRates(), new TypeReference<CryptoCurrencyRatesHolder>() {
        });
    }

    public void setCryptoCurrencyRates(List<CryptoCurrencyRate> newCryptoCurrencyRates) {
        cryptoCurrencyRates.clear();
        cryptoCurrencyRates.addAll(newCryptoCurrencyRates);
        preferences.edit().cryptoCurrencyRates().put(new CryptoCurrencyRatesHolder(newCryptoCurrencyRates).toString()).apply();
    }

    /**
     * Merges new rates into the cache rather than replacing it. The first call makes sure stored
     * rates are in memory. Each new rate then replaces the entry whose crypto-currency id matches
     * it ignoring case, or is appended. For example, a cache of [btc, eth] merged with [ETH, xrp]
     * becomes [btc, ETH, xrp]. A repeated id within the new list replaces its own earlier entry.
     * The whole merged list is then stored.
     */
    public void setCryptoCurrencyRate(List<CryptoCurrencyRate> newCurrencyRates) {
        getCryptoCurrencyRates();
        for (CryptoCurrencyRate newCurrencyRate : newCurrencyRates) {
            boolean found = false;
            for (int i = 0; i < cryptoCurrencyRates.size(); i++) {
                if (cryptoCurrencyRates.get(i).getCryptoCurrency().getId().equalsIgnoreCase(newCurrencyRate.getCryptoCurrency().getId())) {
                    cryptoCurrencyRates.set(i, newCurrencyRate);
                    found = true;
                    break;
                }
            }
            if (!found) {
                cryptoCurrencyRates.add(newCurrencyRate);
            }
        }
        preferences.edit().cryptoCurrencyRates().put(new CryptoCurrencyRatesHolder(cryptoCurrencyRates).toString()).apply();
    }

    public boolean isFuelRatesLoaded() {
        return fuelRatesLoaded;
    }

    public void setFuelRatesLoaded() {
        this.fuelRatesLoaded = true;
    }

    public Fuel getSelectedFuel() {
        // This reads the fuelTypes field directly, so fuel types must already be loaded into
        // memory. Unlike the extra and calculator lookups, it passes a new Fuel as the fallback to
        // ObjectUtils.nonNull.
        return ObjectUtils.nonNull(ListUtils.filterOne(fuelTypes, fuel -> fuel.getFuelType() == getSettings().getSelectedFuelType()), new Fuel());
    }

    public Fuel getSelectedFuelTypeExtra() {
        return ListUtils.filterOne(fuelTypes, fuel -> fuel.getFuelType() == getSettings().getSelectedFuelTypeExtra());
    }

    public List<State> getFuelStates() {
        return loadCachedList(fuelStates, preferences.fuelStates(), new TypeReference<FuelStatesHolder>() {
        });
    }

    public void setFuelStates(List<State> newFuelStates) {
        fuelStates.clear();
        fuelStates.addAll(newFuelStates);
        preferences.edit().fuelStates().put(new FuelStatesHolder(newFuelStates).toString()).apply();
    }

    public List<Fuel> getFuelTypes() {
        return loadCachedList(fuelTypes, preferences.fuelTypes(), new TypeReference<FuelsHolder>() {
        });
    }

    public void setFuelTypes(List<Fuel> newFuelTypes) {
        fuelTypes.clear();
        fuelTypes.addAll(newFuelTypes);
        preferences.edit().fuelTypes().put(new FuelsHolder(newFuelTypes).toString()).apply();
    }

    public List<FuelRate> getFuelRates() {
        return loadCachedList(fuelRates, preferences.fuelRates(), new TypeReference<FuelRatesHolder>() {
        });
    }

    public void setFuelRates(List<FuelRate> newFuelRates) {
        fuelRates.clear();
        fuelRates.addAll(newFuelRates);
        preferences.edit().fuelRates().put(new FuelRatesHolder(newFuelRates).toString()).apply();
    }

    public Fuel getCalculatorFuelType() {
        return ListUtils.filterOne(fuelTypes, fuel -> fuel.getFuelType() == getSettings().getCalculatorFuelType());
    }

    public List<FuelCompany> getFuelCompanies() {
        // This list is returned as is, and nothing here loads it from storage.
        return fuelCompanies;
    }

    public void setFuelCompanies(List<FuelCompany> fuelCompanies) {
        this.fuelCompanies = fuelCompanies;
    }

    // Returns the in-memory list, filling it from the stored JSON holder when it is still empty.
    private <T> List<T> loadCachedList(List<T> stored, StringPrefField source, TypeReference typeReference) {
        // A non-empty memory list always wins, so stored JSON is read only while the list is
        // empty. An empty stored list is parsed again on every call.
        if (!stored.isEmpty()) {
            return stored;
        } else if (source.get() != null && !source.get().isEmpty()) {
            try {
                // The raw cast requires typeReference to name a ResponseHolder type whose data is
                // a collection of T. Nothing checks this.
                ResponseHolder holder = (ResponseHolder) objectMapperBean.getObjectMapper().readValue(source.get(), typeReference);
                stored.clear();
                // The caller's own field is refilled in place, which is how later getter calls
                // skip parsing.
                stored.addAll((Collection) holder.getData());
                return stored;
            } catch (IOException e) {
                logger.e(this.getClass(), "IOException from: getPrefListObject", e);
            }
        }
        // Reached when nothing is stored or parsing failed. This fresh list is not the field, so
        // anything a caller adds to it is not cached.
        return new ArrayList<>();
    }

    public void setCurrenciesLastUpdate() {
        preferences.edit().currenciesLastUpdate().put(Calendar.getInstance().getTimeInMillis()).apply();
    }

    public long gteCurrenciesLastUpdate() {
        // This returns 0 when setCurrenciesLastUpdate has never run.
        return preferences.currenciesLastUpdate().get();
    }

    public void setWidgetUpdateInterval(WidgetUpdateInterval interval) {
        preferences.edit().widgetUpdateInterval().put(interval.getValue()).apply();
    }

    public long getWidgetUpdateInterval() {
        // When the key is absent, this returns INTERVAL_5_M's value instead of the reader's
        // default of 0.
        return preferences.widgetUpdateInterval().getOr(WidgetUpdateInterval.INTERVAL_5_M.getValue());
    }
}
