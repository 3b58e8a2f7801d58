/*
 * AndroidAnnotations generates an accessor over the application's default SharedPreferences from
 * this interface. Each method names one stored value: strings for most data, and longs for
 * currenciesLastUpdate and widgetUpdateInterval.
 */
package privevik.info.application;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.APPLICATION_DEFAULT)
public interface RatesSharedPreferences {

    String settings();

    String user();

    String banks();

    String currencies();

    long currenciesLastUpdate();

    String cities();

    String fuelRates();

    String fuelTypes();

    String fuelStates();

    String currencyRates();

    String cryptoCurrencyRates();

    long widgetUpdateInterval();

    String settingsLocal();
}
