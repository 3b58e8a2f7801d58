/*
 * Holds the constant values shared across the app: API hosts and check timing, header parts,
 * paging and validation limits, JSON message keys, request codes, default ids, decimal digit
 * counts, calculator formatting, and ad and fuel numbers. apiHost is the only method. The
 * constants themselves are fixed, so a host takes the system property override only when a caller
 * passes it through apiHost.
 */
package privevik.info.application;

/**
 * Constants used across the application
 */

public class Constants {

    public static final String PUBLISHER_ID = "pub-0000000000000000";

    public static final String LOG = "LogRates";

    public static final String LOG_EVENTS = "RatesEvents";

    public static final String LOG_REST = "RatesRest";

    public static final String ROOT_URL = "https://v2.currency-api.example";

    public static final String ROOT_PROXY = "proxy.";

    public static final String ROOT_URL_PROXY = "http://proxy.v2.currency-api.example";

    public static final String ROOT_PING = "/ping";

    /**
     * The one host setting: system property rates.api.host, when set (tests and the start point it
     * at the API server stand-in), replaces every API host the code names.
     */
    public static String apiHost(String host) {
        // Returns the given host unchanged when rates.api.host is not set.
        return System.getProperty("rates.api.host", host);
    }

    public static final String ROOT_PONG = "pong";
    
    public static final int ROOT_URL_CHECK_INTERVAL = 24; //*hours

    public static final int ROOT_URL_CHECK_TIMEOUT = 15 * 1000; //*milliseconds

    public static final String ENTITY_ID = "internal_id";

    public static final String EXTERNAL_ID = "externalId";

    /**
     * Ends in a space so that a token can be appended directly to form the bearer Authorization
     * value.
     */
    public static final String API_HEADER_ACCESS = "Bearer ";

    public static final String API_HEADER_REGION = "ua";

    public static final int API_PAGINATION_LIMIT = 20;

    public static final int USER_NAME_MIN_LENGTH = 4;

    public static final int USER_PASSWORD_MIN_LENGTH = 4;

    public static final int USER_SESSION_TIMEOUT = 1;

    public static final int CURRENCY_RATES_LIMIT = 65000;
    

    /**
     * JSON message types
     */

    public final static String JSON_TYPE = "type";

    /**
     * Values for the key named by JSON_TYPE.
     */
    public final static String JSON_TYPE_AUTH = "auth";

    public final static String JSON_TYPE_ROOM_MESSAGE = "roomMessage";

    /**
     * base constants
     */

    public final static int REQUEST_FOR_CURRENCY_ID = 1;

    public final static int REQUEST_FOR_CURRENCY_ID_FROM = 2;

    public final static int REQUEST_FOR_CURRENCY_ID_TO = 3;

    public final static int REQUEST_FOR_FUEL_TYPE = 4;

    public final static int REQUEST_FOR_FUEL_TYPE_EXTRA = 5;

    public final static int REQUEST_FOR_LOCATION_STATE = 6;

    public final static int REQUEST_FOR_LOCATION_CITY = 7;

    public static final int DEFAULT_CURRENCY_ID = 6;

    public static final int LOCAL_CURRENCY_ID = 59;

    public static final int DEFAULT_DECIMAL_DIGITS = 2;

    public static final int CURRENCY_DECIMAL_DIGITS = 3;

    public static final int CURRENCY_NBU_DECIMAL_DIGITS = 6;

    public static final int DEFAULT_BANK_ID = 58;

    public static final int REQUEST_FOR_BANK_ID = 8;

    public static final String DEFAULT_CRYPTO_CURRENCY_FROM = "bitcoin";

    /**
     * Null, so there is no default target for crypto, and readers of this constant must handle
     * null.
     */
    public static final String DEFAULT_CRYPTO_CURRENCY_TO = null;

    public static final int REQUEST_FOR_CRYPTO_ID_FROM = 7;

    public static final int REQUEST_FOR_CRYPTO_ID_TO = 8;

    public static final int DEFAULT_CRYPTO_CHANGE_CURRENCY_ID = 6;

    public static final int REQUEST_FOR_SIGN_IN_GOOGLE = 10;

    public static final int REQUEST_FOR_SIGN_IN_FACEBOOK = 11;
    
    /**
     * 5 * 1000 = 5000, written in the same thousands form as the millisecond timeout above.
     */
    public static final int CONSENT_TIMER_START = 5 * 1000;

    public final static int EXIT_TIMEOUT = 2000;
    
    /**
     * calculator constants
     */

    public static final String CALCULATOR_DOT = ",";

    /**
     * Calculator text uses a comma for CALCULATOR_DOT and a space as separator, while DEFAULT_DOT
     * below is a point, so calculator-formatted text differs from the DEFAULT_DOT form.
     */
    public static final String CALCULATOR_SEPARATOR = " ";

    public static final int CALCULATOR_CURRENCY_DECIMAL_DIGITS = 2;

    public static final int CALCULATOR_CRYPTO_DECIMAL_DIGITS = 4;

    public static final int CALCULATOR_MAX_DIGITS = 9;

    public static final String DEFAULT_DOT = ".";

    /**
     * widget constants
     */

    public static final int WIDGET_LARGE_MAX_BANKS_COUNT = 3;

    public static final int WIDGET_EXCHANGE_MAX_CURRENCY_COUNT = 3;

    /**
     * others
     */

    public final static int AD_START_DEFAULT = 4;

    /**
     * The ad values pair a start position with a step: 4 and 20 by default, and 2 and 10 for news.
     */
    public static final int AD_START_NEWS = 2;

    public final static int AD_STEP_DEFAULT = 20;

    public final static int AD_STEP_NEWS = 10;
    
    public final static int FUEL_DECIMAL_DIGITS = 2;

    public final static int FUEL_STATE_DEFAULT = 9;

    public final static int FUEL_CALCULATOR_DIRECTION_LITERS = 1;

    public final static int FUEL_CALCULATOR_DIRECTION_MONEY = 2;

    public final static int ADS_MAX_MESSAGE_CHARACTERS = 100;

    public final static String CLIPBOARD_DEFAULT_VARIABLE = "RATES_MESSAGE_TEXT";

    /**
     * 30 * 1000 = 30000, in the same thousands form.
     */
    public final static int AD_RELOAD_ON_ERROR_DELAY = 30 * 1000;
    
}
