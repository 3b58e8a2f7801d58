package privevik.info.model.base;

import privevik.info.ui.AppWidget;
import privevik.info.ui.AppWidgetCrypto;
import privevik.info.ui.AppWidgetCryptoSmall;
import privevik.info.ui.AppWidgetExchange;
import privevik.info.ui.AppWidgetFuel;
import privevik.info.ui.AppWidgetFuelSmall;
import privevik.info.ui.AppWidgetLarge;
import privevik.info.ui.AppWidgetSmall;

/**
 * getValue travels as the int extra EXTRA_WIDGET_SIZE and in parcels; -1 is kept free for
 * BaseAppWidget.WIDGET_SIZE_WRONG. Jackson stores the constant name.
 */
public enum AppWidgetSize {
    NORMAL(0), SMALL(1), LARGE(2), EXCHANGE(3), CRYPTO_NORMAL(4), CRYPTO_SMALL(5), FUEL_NORMAL(6),
    FUEL_SMALL(7);

    private final int value;

    AppWidgetSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives NORMAL.
     */
    public static AppWidgetSize valueOf(int value) {
        for (AppWidgetSize size : values()) {
            if (size.value == value) {
                return size;
            }
        }
        return NORMAL;
    }

    /**
     * The provider class that draws widgets of this size.
     */
    public static Class<?> getWidgetClass(AppWidgetSize size) {
        switch (size) {
            case SMALL:
                return AppWidgetSmall.class;
            case LARGE:
                return AppWidgetLarge.class;
            case EXCHANGE:
                return AppWidgetExchange.class;
            case CRYPTO_NORMAL:
                return AppWidgetCrypto.class;
            case CRYPTO_SMALL:
                return AppWidgetCryptoSmall.class;
            case FUEL_NORMAL:
                return AppWidgetFuel.class;
            case FUEL_SMALL:
                return AppWidgetFuelSmall.class;
            default:
                return AppWidget.class;
        }
    }
}
