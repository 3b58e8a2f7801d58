package privevik.info.model.base;

/**
 * Main screens of ActivityMain. Stored by name in SettingsLocal.
 */
public enum ActiveFragment {
    FRAGMENT_MENU, FRAGMENT_SETTINGS, FRAGMENT_CURRENCY_RATES, FRAGMENT_CRYPTO_CURRENCY_RATES,
    FRAGMENT_FUEL, FRAGMENT_ADS, FRAGMENT_NEWS
}
