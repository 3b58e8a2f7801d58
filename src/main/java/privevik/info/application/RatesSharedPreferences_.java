/*
 * Gives typed access to the app's default SharedPreferences. The outer class reads: each method
 * returns a field wrapper for one key, with its default of an empty string or 0. The nested editor
 * has methods of the same names that return editor fields, and each put on such a field returns
 * the editor. That lets several puts be chained and then finished with a single apply. Reader and
 * editor spell every key as its own literal, so a key renamed on only one side reads and writes
 * different entries.
 */
package privevik.info.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class RatesSharedPreferences_ extends SharedPreferencesHelper{

    /**
     * The backing store is the context's default preferences file, not a named one, so every
     * instance built from any context of the app shares the same entries.
     */
    public RatesSharedPreferences_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call builds a new editor over the same preferences. Nothing reaches storage until apply
     * is called on it.
     */
    public RatesSharedPreferencesEditor_ edit() {
        return new RatesSharedPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField user() {
        // The empty-string default is what SettingsManager treats as nothing stored for every
        // string key.
        return stringField("user", "");
    }

    public StringPrefField settings() {
        return stringField("settings", "");
    }

    public StringPrefField settingsLocal() {
        return stringField("settingsLocal", "");
    }

    public StringPrefField currencies() {
        return stringField("currencies", "");
    }

    public StringPrefField banks() {
        return stringField("banks", "");
    }

    public StringPrefField currencyRates() {
        return stringField("currencyRates", "");
    }

    public StringPrefField cities() {
        return stringField("cities", "");
    }

    public StringPrefField cryptoCurrencyRates() {
        return stringField("cryptoCurrencyRates", "");
    }

    public StringPrefField fuelStates() {
        return stringField("fuelStates", "");
    }

    public StringPrefField fuelTypes() {
        return stringField("fuelTypes", "");
    }

    public StringPrefField fuelRates() {
        return stringField("fuelRates", "");
    }

    public LongPrefField currenciesLastUpdate() {
        // The default of 0 stands for a currencies update that was never recorded.
        return longField("currenciesLastUpdate", 0);
    }

    public LongPrefField widgetUpdateInterval() {
        // Readers that call getOr with their own default never see this 0 when the key is absent.
        return longField("widgetUpdateInterval", 0);
    }

    /**
     * The type parameter is the editor itself, so each field's put returns this editor and calls
     * can be chained.
     */
    public static final class RatesSharedPreferencesEditor_ extends EditorHelper<RatesSharedPreferencesEditor_> {

        /**
         * The constructor is package-private, so callers outside the package get an editor only
         * through edit().
         */
        RatesSharedPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> user() {
            // The key must match the reader's "user" exactly, or writes land where reads never
            // look.
            return stringField("user");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> settings() {
            return stringField("settings");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> settingsLocal() {
            return stringField("settingsLocal");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> currencies() {
            return stringField("currencies");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> banks() {
            return stringField("banks");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> currencyRates() {
            return stringField("currencyRates");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> cities() {
            return stringField("cities");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> cryptoCurrencyRates() {
            return stringField("cryptoCurrencyRates");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> fuelStates() {
            return stringField("fuelStates");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> fuelTypes() {
            return stringField("fuelTypes");
        }

        public StringPrefEditorField<RatesSharedPreferencesEditor_> fuelRates() {
            return stringField("fuelRates");
        }

        public LongPrefEditorField<RatesSharedPreferencesEditor_> currenciesLastUpdate() {
            // This is written with a long value, which the reader returns through longField under
            // the same key.
            return longField("currenciesLastUpdate");
        }

        public LongPrefEditorField<RatesSharedPreferencesEditor_> widgetUpdateInterval() {
            return longField("widgetUpdateInterval");
        }
    }
}
