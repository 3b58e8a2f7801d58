/*
 * Drives the crypto and fuel sections end to end through the main activity. Each test starts the
 * app and opens a section from the side menu with openSection. It then taps views and reads the
 * laid-out rows back through column and row. Pickers and calculators replace the screen on top, so
 * after each tap that opens or closes one, the test fetches the new top fragment with top and
 * often settles before reading texts. The expected strings are the app's formatted output for
 * fixed data, so a change in that data, in number formatting or in sort order shows up here.
 */
package privevik.info.cryptofuel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

import java.util.Arrays;

import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCalculatorCrypto;
import privevik.info.ui.FragmentCalculatorFuel;
import privevik.info.ui.FragmentCrypto;
import privevik.info.ui.FragmentCryptoSelect;
import privevik.info.ui.FragmentFuel;
import privevik.info.ui.FragmentFuelCompany;
import privevik.info.ui.FragmentFuelSelect;
import privevik.info.ui.FragmentLocationSelect;

import static org.junit.Assert.assertEquals;

public class CryptoFuelJobsTest extends CryptoFuelTest {

    /** Job 11: crypto list from the side menu; search, sort, favourites-only, a row opening its chart. */
    @Test
    public void cryptoList() {
        ActivityMain_ main = startApp();
        FragmentCrypto crypto = openSection(main, R.id.menuCryptoRates, FragmentCrypto.class);
        RecyclerView list = view(crypto, R.id.listRates);
        // Waits for all five rows because the list fills only after its load finishes; reading
        // earlier would see fewer rows or none.
        waitUntil("crypto rows", () -> column(list, R.id.name).size() == 5);
        assertEquals(Arrays.asList("BTC", "ETH", "XRP", "DOGE", "LTC"), column(list, R.id.name));
        // Keeps only $, digits, dot and comma, so spacing or other characters around the price do
        // not affect the match.
        assertEquals("$67250", text(row(list, R.id.name, "BTC"), R.id.price).replaceAll("[^$0-9.,]", ""));

        EditText search = view(crypto, R.id.search);
        search.setText("ether");
        // Setting the text filters at once, without a submit; "ether" is not part of the code ETH,
        // so the match shows the search also covers text other than the code.
        assertEquals(Arrays.asList("ETH"), column(list, R.id.name));
        view(crypto, R.id.btnSearchClear).performClick();
        assertEquals(5, column(list, R.id.name).size());

        view(crypto, R.id.btnSort).performClick();
        view(crypto, R.id.sortName).performClick();
        // The name sort is alphabetical by code, unlike the load order asserted above.
        assertEquals(Arrays.asList("BTC", "DOGE", "ETH", "LTC", "XRP"), column(list, R.id.name));
        view(crypto, R.id.sortPrice).performClick();
        // The price sort puts BTC, the $67250 coin, first and DOGE last, an order that differs
        // from both the load order and the name order.
        assertEquals(Arrays.asList("BTC", "ETH", "LTC", "XRP", "DOGE"), column(list, R.id.name));

        // A long click on LTC marks it favourite; the command button then limits the list to
        // favourites.
        row(list, R.id.name, "LTC").findViewById(R.id.currencyRate).performLongClick();
        view(crypto, R.id.btnCommand).performClick();
        assertEquals(Arrays.asList("LTC"), column(list, R.id.name));
        // The second tap turns favourites-only off again, so BTC is back in the list for the chart
        // check below.
        view(crypto, R.id.btnCommand).performClick();

        View btc = row(list, R.id.name, "BTC");
        // A tap expands the row in place and shows its details, whose chart fills once the history
        // arrives.
        btc.findViewById(R.id.currencyRate).performClick();
        assertEquals(View.VISIBLE, btc.findViewById(R.id.details).getVisibility());
        LineChart chart = btc.findViewById(R.id.chart);
        // Waits on the chart data because the history loads separately from the list.
        waitUntil("the bitcoin chart", () -> chart.getData() != null);
        pickYear(btc);
    }

    /** Job 12: crypto calculator from the crypto list: keypad sum, the crypto picker (search, pick), swap. */
    @Test
    public void cryptoCalculator() {
        ActivityMain_ main = startApp();
        FragmentCrypto crypto = openSection(main, R.id.menuCryptoRates, FragmentCrypto.class);
        waitUntil("crypto rows", () -> column(view(crypto, R.id.listRates), R.id.name).size() == 5);
        view(crypto, R.id.btnCalculator).performClick();
        FragmentCalculatorCrypto calculator = top(main, FragmentCalculatorCrypto.class);
        // Lets the new calculator screen lay out before its texts are read.
        settle();
        assertEquals("BTC", text(calculator.getView(), R.id.nameFrom));
        assertEquals("USD", text(calculator.getView(), R.id.nameTo));
        calculator.getView().findViewById(R.id.keyPad2).performClick();
        assertEquals("2", text(calculator.getView(), R.id.input));
        RecyclerView results = view(calculator, R.id.listRates);
        // Two BTC in USD: 2 × 67250 = 134 500, with a space between the thousands.
        assertEquals(Arrays.asList("134 500"), column(results, R.id.value));

        calculator.getView().findViewById(R.id.convertTo).performClick();
        FragmentCryptoSelect picker = top(main, FragmentCryptoSelect.class);
        settle();
        RecyclerView coins = view(picker, R.id.listCurrencies);
        // The picker lists coins in its own order, which differs from the crypto list's order BTC,
        // ETH, XRP, DOGE, LTC.
        assertEquals(Arrays.asList("BTC", "ETH", "LTC", "XRP", "DOGE"), column(coins, R.id.code));
        ((EditText) view(picker, R.id.search)).setText("eth");
        // The pick closes the picker, so the calculator is fetched again as the new top screen.
        row(coins, R.id.code, "ETH").performClick();
        calculator = top(main, FragmentCalculatorCrypto.class);
        settle();
        assertEquals("ETH", text(calculator.getView(), R.id.nameTo));
        results = view(calculator, R.id.listRates);
        // 2 BTC expressed in ETH, with a decimal comma and four decimal places.
        assertEquals(Arrays.asList("38,6439"), column(results, R.id.value));

        calculator.getView().findViewById(R.id.imgFromTo).performClick();
        assertEquals("ETH", text(calculator.getView(), R.id.nameFrom));
        assertEquals("BTC", text(calculator.getView(), R.id.nameTo));
        // After the swap, 2 ETH is priced in BTC; the two results invert each other: 38,6439 ×
        // 0,1035 ≈ 4 = 2 × 2.
        assertEquals(Arrays.asList("0,1035"), column(results, R.id.value));
    }

    /** Job 13: fuel prices from the side menu; state and fuel-type pickers, search, sort, favourite stations. */
    @Test
    public void fuelPrices() {
        ActivityMain_ main = startApp();
        FragmentFuel fuel = openSection(main, R.id.menuFuelRates, FragmentFuel.class);
        RecyclerView list = view(fuel, R.id.listRates);
        // Three stations load for the default region and fuel type.
        waitUntil("fuel rows", () -> column(list, R.id.name).size() == 3);
        // Rows are in name order, so Fuel Three comes before Fuel Two; the prices pair with those
        // rows, with Fuel Three at 54,99.
        assertEquals(Arrays.asList("Fuel One", "Fuel Three", "Fuel Two"), column(list, R.id.name));
        assertEquals(Arrays.asList("53,99", "54,99", "54,49"), column(list, R.id.price));
        assertEquals("Capital Region", text(view(fuel, R.id.ratePinnedLocation), R.id.name));

        // The pinned header opens the region picker; a pick returns a new fuel screen, which is
        // why top is called again.
        view(fuel, R.id.ratePinnedLocation).performClick();
        FragmentLocationSelect states = top(main, FragmentLocationSelect.class);
        row(view(states, R.id.listLocations), R.id.name, "North Region").performClick();
        fuel = top(main, FragmentFuel.class);
        view(fuel, R.id.fuelType).performClick();
        FragmentFuelSelect types = top(main, FragmentFuelSelect.class);
        row(view(types, R.id.listFuelTypes), R.id.name, "Diesel").performClick();
        fuel = top(main, FragmentFuel.class);
        assertEquals("North Region", text(view(fuel, R.id.ratePinnedLocation), R.id.name));
        assertEquals("Diesel", text(view(fuel, R.id.ratePinnedFuelType), R.id.name));
        RecyclerView north = view(fuel, R.id.listRates);
        // North Region's diesel list holds only two stations.
        assertEquals(Arrays.asList("Fuel One", "Fuel Two"), column(north, R.id.name));
        assertEquals(Arrays.asList("52,69", "53,19"), column(north, R.id.price));

        ((EditText) view(fuel, R.id.search)).setText("two");
        assertEquals(Arrays.asList("Fuel Two"), column(north, R.id.name));
        view(fuel, R.id.btnSearchClear).performClick();
        view(fuel, R.id.btnSort).performClick();
        view(fuel, R.id.sortPrice).performClick();
        view(fuel, R.id.sortPrice).performClick();
        // After two taps on the price sort, Fuel Two (53,19) comes before Fuel One (52,69),
        // highest price first.
        assertEquals(Arrays.asList("Fuel Two", "Fuel One"), column(north, R.id.name));

        // A long click marks Fuel One as a favourite; the command button then shows favourites
        // only.
        row(north, R.id.name, "Fuel One").findViewById(R.id.fuelRate).performLongClick();
        view(fuel, R.id.btnCommand).performClick();
        assertEquals(Arrays.asList("Fuel One"), column(north, R.id.name));
    }

    /** Job 14: a station's screen from the fuel list: its prices of every type, a price chart, favourite, its calculator. */
    @Test
    public void fuelCompany() {
        ActivityMain_ main = startApp();
        FragmentFuel fuel = openSection(main, R.id.menuFuelRates, FragmentFuel.class);
        RecyclerView list = view(fuel, R.id.listRates);
        waitUntil("fuel rows", () -> column(list, R.id.name).size() == 3);
        // A plain tap on the rate row, not a long click, opens that station's screen.
        row(list, R.id.name, "Fuel Two").findViewById(R.id.fuelRate).performClick();
        FragmentFuelCompany company = top(main, FragmentFuelCompany.class);
        settle();
        // The title is upper-cased and may carry padding, hence the trim.
        assertEquals("FUEL TWO", text(company.getView(), R.id.title).trim());
        RecyclerView prices = view(company, R.id.listRates);
        // One row for each fuel type with Fuel Two's own prices; its diesel 53,49 is also the
        // middle diesel result per litre in the calculator test below.
        assertEquals(Arrays.asList("A-92", "A-95", "A-95+", "Diesel", "LPG"), column(prices, R.id.name));
        assertEquals(Arrays.asList("51,99", "54,49", "56,99", "53,49", "28,99"), column(prices, R.id.price));

        View diesel = row(prices, R.id.name, "Diesel");
        diesel.findViewById(R.id.fuelRate).performClick();
        LineChart chart = diesel.findViewById(R.id.chart);
        waitUntil("the diesel chart", () -> chart.getData() != null);
        pickYear(diesel);

        // The command button toggles the station as favourite; the list checks this after the two
        // back steps.
        view(company, R.id.btnCommand).performClick();
        view(company, R.id.btnCalculator).performClick();
        FragmentCalculatorFuel calculator = top(main, FragmentCalculatorFuel.class);
        // A calculator opened from a station lists only that station.
        assertEquals(Arrays.asList("Fuel Two"), column(view(calculator, R.id.listRates), R.id.name));
        view(calculator, R.id.btnBack).performClick();
        // Each back tap pops one screen, first the calculator and then the station, which leaves
        // the fuel list on top.
        view(top(main, FragmentFuelCompany.class), R.id.btnBack).performClick();
        fuel = top(main, FragmentFuel.class);
        RecyclerView again = view(fuel, R.id.listRates);
        // Only the station made favourite above shows the marker; Fuel One's stays hidden.
        assertEquals(View.VISIBLE, row(again, R.id.name, "Fuel Two").findViewById(R.id.isFavorite).getVisibility());
        assertEquals(View.GONE, row(again, R.id.name, "Fuel One").findViewById(R.id.isFavorite).getVisibility());
    }

    /** Job 15: fuel calculator from the fuel list: litres to money for all stations, the fuel picker, both swap controls. */
    @Test
    public void fuelCalculator() {
        ActivityMain_ main = startApp();
        FragmentFuel fuel = openSection(main, R.id.menuFuelRates, FragmentFuel.class);
        waitUntil("fuel rows", () -> column(view(fuel, R.id.listRates), R.id.name).size() == 3);
        view(fuel, R.id.btnCalculator).performClick();
        FragmentCalculatorFuel calculator = top(main, FragmentCalculatorFuel.class);
        settle();
        View screen = calculator.getView();
        assertEquals("A-95", text(screen, R.id.nameFrom));
        assertEquals("UAH", text(screen, R.id.nameTo));
        RecyclerView results = view(calculator, R.id.listRates);
        assertEquals(Arrays.asList("Fuel One", "Fuel Two", "Fuel Three"), column(results, R.id.name));
        // Each sum is 30 litres at that station's A-95 price: 30 × 53,99 = 1 619,70, 30 × 54,49 =
        // 1 634,70 and 30 × 54,99 = 1 649,70, cheapest first.
        assertEquals(Arrays.asList("1 619,70", "1 634,70", "1 649,70"), column(results, R.id.value));

        // The swap arrow turns the direction into money to litres.
        screen.findViewById(R.id.imgFromTo).performClick();
        assertEquals("UAH", text(screen, R.id.nameFrom));
        for (int key : new int[]{R.id.keyPad1, R.id.keyPad0, R.id.keyPad0}) screen.findViewById(key).performClick();
        // Typing 1, 0, 0 gives 100 UAH in litres: 100 / 53,99 ≈ 1,85, 100 / 54,49 ≈ 1,84 and 100 /
        // 54,99 ≈ 1,82, rounded to two places.
        assertEquals(Arrays.asList("1,85", "1,84", "1,82"), column(results, R.id.value));

        screen.findViewById(R.id.keyPadSwap).performClick();
        assertEquals("A-95", text(screen, R.id.nameFrom));
        // The keypad swap turns back to litres and keeps the 100: 100 × 53,99 = 5 399, and
        // likewise for the other two stations.
        assertEquals(Arrays.asList("5 399", "5 449", "5 499"), column(results, R.id.value));

        screen.findViewById(R.id.convertFrom).performClick();
        FragmentFuelSelect types = top(main, FragmentFuelSelect.class);
        // Picking another source fuel returns a new calculator screen, so it is fetched again
        // below.
        row(view(types, R.id.listFuelTypes), R.id.name, "Diesel").performClick();
        calculator = top(main, FragmentCalculatorFuel.class);
        assertEquals("Diesel", text(calculator.getView(), R.id.nameFrom));
        // Still 100 litres, now at the diesel prices 52,99, 53,49 and 53,99.
        assertEquals(Arrays.asList("5 299", "5 349", "5 399"), column(view(calculator, R.id.listRates), R.id.value));
    }
}
