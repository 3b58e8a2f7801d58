/*
 * Places each kind of home-screen widget, taps its info view to open the matching set-up activity,
 * picks banks, currencies, coins or fuel there by row text, and then reads the drawn widget's text
 * fields. The widget id that place returns is what tap, text, waitFor and shows all take, and
 * every test calls pay() before placing. Numbers come out with a comma as the decimal mark and a
 * space between thousands, and the number of decimals depends on the widget kind: the same Bank
 * One ask reads "41,750" on the large widget and "41,75" on the plain one.
 */
package privevik.info.widgets;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.ActivityWidgetConfig_;
import privevik.info.ui.ActivityWidgetCryptoConfig_;
import privevik.info.ui.ActivityWidgetFuelConfig_;
import privevik.info.ui.AppWidget;
import privevik.info.ui.AppWidgetCrypto;
import privevik.info.ui.AppWidgetCryptoSmall;
import privevik.info.ui.AppWidgetExchange;
import privevik.info.ui.AppWidgetFuel;
import privevik.info.ui.AppWidgetFuelSmall;
import privevik.info.ui.AppWidgetLarge;
import privevik.info.ui.FragmentCalculatorCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 35–38: the home-screen widgets, placed, set up and used as on a device. */
public class WidgetJobsTest extends WidgetTest {

    @Test
    public void job35CurrencyWidgets() {
        startApp().finish();
        pay();
        int large = place(AppWidgetLarge.class, R.layout.app_widget_large);
        // Before set-up the widget shows its info view, which is the way into configuration.
        assertTrue(shows(large, R.id.widgetInfo));
        tap(large, R.id.widgetInfo);
        ActivityWidgetConfig_ config = opened(ActivityWidgetConfig_.class);
        // The set-up has two pages: banks, then cmdAddWidget, then currencies, then cmdAddWidget
        // again to finish.
        tapRow(config, "Bank One");
        tapRow(config, "Bank Two");
        config.findViewById(R.id.cmdAddWidget).performClick();
        tapRow(config, "USD");
        tapRow(config, "EUR");
        config.findViewById(R.id.cmdAddWidget).performClick();
        waitFor(large, R.id.currencyRate);
        assertEquals("USD", text(large, R.id.currencyName));
        assertEquals("Bank One", text(large, R.id.name0));
        assertEquals("41,750", text(large, R.id.askValue0));
        assertEquals("Bank Two", text(large, R.id.name1));

        // After the server's rate changes, a tap on the widget body fetches again, and the new ask
        // of 42.25 is drawn as "42,250".
        server.setRate(58, 6, 40.5, 42.25);
        tap(large, R.id.holder);
        waitUntil("the new rate", () -> "42,250".equals(text(large, R.id.askValue0)));
        // With two currencies, paging wraps around: Next goes USD → EUR, and two Previous steps
        // come back to EUR; if paging stopped at the ends, the second step would leave USD.
        tap(large, R.id.cmdNext);
        assertEquals("EUR", text(large, R.id.currencyName));
        tap(large, R.id.cmdPrevious);
        tap(large, R.id.cmdPrevious);
        assertEquals("EUR", text(large, R.id.currencyName));
        // The calculator button opens the main activity on the currency calculator, converting
        // from the currency shown on the widget to UAH.
        tap(large, R.id.cmdCalculator);
        ActivityMain_ main = opened(ActivityMain_.class);
        top(main, FragmentCalculatorCurrency.class);
        assertEquals("EUR", ((TextView) main.findViewById(R.id.nameFrom)).getText().toString());
        assertEquals("UAH", ((TextView) main.findViewById(R.id.nameTo)).getText().toString());

        int exchange = place(AppWidgetExchange.class, R.layout.app_widget_exchange);
        tap(exchange, R.id.widgetInfo);
        config = opened(ActivityWidgetConfig_.class);
        // On the exchange widget, the national bank's rate has six decimals ("41,300000") and
        // commercial banks' rates have three ("41,700"); here Next pages through banks, not
        // currencies.
        tapRow(config, "National Bank");
        tapRow(config, "Bank Two");
        config.findViewById(R.id.cmdAddWidget).performClick();
        tapRow(config, "USD");
        config.findViewById(R.id.cmdAddWidget).performClick();
        waitFor(exchange, R.id.currencyRate);
        assertEquals("National Bank", text(exchange, R.id.bankName));
        assertEquals("41,300000", text(exchange, R.id.askValue0));
        tap(exchange, R.id.cmdNext);
        assertEquals("Bank Two", text(exchange, R.id.bankName));
        assertEquals("41,700", text(exchange, R.id.askValue0));
    }

    @Test
    public void job36CryptoWidgets() {
        pay();
        int normal = place(AppWidgetCrypto.class, R.layout.app_widget_crypto);
        tap(normal, R.id.widgetInfo);
        ActivityWidgetCryptoConfig_ config = opened(ActivityWidgetCryptoConfig_.class);
        ((EditText) config.findViewById(R.id.search)).setText("eth");
        tapRow(config, "ETH");
        waitFor(normal, R.id.currencyRate);
        // Crypto values use a dollar sign and a space between thousands: "$3 480,5" and "$67 250".
        assertEquals("$3 480,5", text(normal, R.id.value));
        assertEquals("-0,40%", text(normal, R.id.changeHour));
        assertEquals("+1,20%", text(normal, R.id.changeDay));
        // colours as on the in-app crypto list, which inverts them: a fall "up", a rise "down"
        assertEquals(app.getResources().getColor(R.color.rates_value_change_up), color(normal, R.id.changeHour));
        assertEquals(app.getResources().getColor(R.color.rates_value_change_down), color(normal, R.id.changeDay));

        int small = place(AppWidgetCryptoSmall.class, R.layout.app_widget_crypto_small);
        tap(small, R.id.widgetInfo);
        tapRow(opened(ActivityWidgetCryptoConfig_.class), "BTC");
        waitFor(small, R.id.currencyRate);
        assertEquals("BTC", text(small, R.id.currencyCode));
        assertEquals("$67 250", text(small, R.id.value));
        // Setting up the small widget leaves the first widget on its own coin.
        assertEquals("ETH", text(normal, R.id.currencyCode));
    }

    @Test
    public void job37FuelWidgets() {
        pay();
        int normal = place(AppWidgetFuel.class, R.layout.app_widget_fuel);
        tap(normal, R.id.widgetInfo);
        ActivityWidgetFuelConfig_ config = opened(ActivityWidgetFuelConfig_.class);
        // Fuel set-up takes region, fuel type and then company, in that order; the price is drawn
        // with two decimals.
        tapRow(config, "Capital Region");
        tapRow(config, "A-95");
        tapRow(config, "Fuel Three");
        waitFor(normal, R.id.currencyRate);
        assertEquals("Fuel Three", text(normal, R.id.companyName));
        assertEquals("54,99", text(normal, R.id.value));
        assertEquals("A-95", text(normal, R.id.type));
        assertEquals("Capital Region", text(normal, R.id.state));

        int small = place(AppWidgetFuelSmall.class, R.layout.app_widget_fuel_small);
        tap(small, R.id.widgetInfo);
        config = opened(ActivityWidgetFuelConfig_.class);
        tapRow(config, "North Region");
        tapRow(config, "Diesel");
        tapRow(config, "Fuel One");
        waitFor(small, R.id.currencyRate);
        assertEquals("Fuel One", text(small, R.id.companyName));
        assertEquals("Diesel", text(small, R.id.type));
        assertEquals("North Region", text(small, R.id.state));
    }

    @Test
    public void job38ConfigureCurrencyWidget() {
        pay();
        int id = place(AppWidget.class, R.layout.app_widget);
        tap(id, R.id.widgetInfo);
        ActivityWidgetConfig_ config = opened(ActivityWidgetConfig_.class);
        tapRow(config, "Bank One");
        tapRow(config, "USD");
        assertTrue(config.isFinishing());
        waitFor(id, R.id.currencyRate);
        assertEquals("Bank One", text(id, R.id.bankName));
        assertEquals("41,20", text(id, R.id.bidValue));
        assertEquals("41,75", text(id, R.id.askValue));
    }
}
