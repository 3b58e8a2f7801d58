/*
 * Robolectric tests that drive the currency screens through their views: each test starts the app,
 * takes the top fragment, taps, swipes or pulls, then checks the rows, texts and visibilities
 * shown and the settings stored. Losing the network is simulated by clearing the active network of
 * the shadowed ConnectivityManager, and a failed server by shutting the test server down. Settings
 * a test needs before a start are written through chosen(), and results are read back through
 * settings().
 */
package privevik.info.currency;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import privevik.info.R;
import privevik.info.application.SettingsManager_;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentBank;
import privevik.info.ui.FragmentCalculatorCurrency;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentCurrencySelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the currency jobs rest on. */
public class CurrencyRulesTest extends CurrencyTestBase {

    /** A first start without network shows the error view; its retry loads once the network is back. */
    @Test
    public void offlineFirstStartShowsErrorAndRetryLoads() {
        // Saved before going offline, because offline() sets the active network to null and the
        // test must put the same network back later.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        ActivityMain_ main = startApp();
        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        assertEquals(View.VISIBLE, view(rates, R.id.errorMessage).getVisibility());
        assertEquals("Could not load data", text(rates.getView(), R.id.errorText));
        // A retry while still offline does not load; it raises the top banner instead.
        tap(view(rates, R.id.errorAction));
        assertEquals("No internet connection", text(main.getWindow().getDecorView(), R.id.topMessageText));

        // Restoring the saved network is what lets the second retry reach the server.
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        tap(view(rates, R.id.errorAction));
        RecyclerView list = view(rates, R.id.listRates);
        // The banks arrive asynchronously, so the test waits for all four rows instead of checking
        // at once.
        waitUntil("the banks", () -> rows(list, R.id.name).size() == 4);
        assertEquals(View.GONE, view(rates, R.id.errorMessage).getVisibility());
    }

    /** After a restart without network the stored rates are shown with a connection note; refresh keeps them. */
    @Test
    public void offlineRestartShowsCachedRates() throws Exception {
        startApp();
        // Clearing the static instance_ field of SettingsManager_ by reflection makes the next
        // start build a fresh settings manager, as after a process restart, while the rates loaded
        // by the first start remain for the second one to show.
        Field instance = SettingsManager_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
        offline();
        ActivityMain_ main = startApp();
        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        RecyclerView list = view(rates, R.id.listRates);
        // The four cached banks come back sorted by name, not in load order.
        assertEquals(Arrays.asList("Bank Four", "Bank One", "Bank Three", "Bank Two"), rows(list, R.id.name));
        assertEquals("No internet connection", text(main.getWindow().getDecorView(), R.id.topMessageText));
        // The refresh is fired through the layout's listener; the count staying at four shows that
        // a failed offline refresh does not clear the cached rows.
        pullToRefresh(view(rates, R.id.swipe));
        assertEquals(4, rows(list, R.id.name).size());
    }

    /** With the server gone, a refresh shows the request's error and a chart says it could not load. */
    @Test
    public void serverDownShowsErrors() throws Exception {
        ActivityMain_ main = startApp();
        // The bank screen is opened before the shutdown, so its rate list is already loaded and
        // only later requests fail.
        tap(row(view(top(main, FragmentCurrencies.class), R.id.listRates), R.id.name, "Bank One").findViewById(R.id.currencyRate));
        FragmentBank bank = top(main, FragmentBank.class);
        server.shutdown();
        View usd = row(view(bank, R.id.listRates), R.id.name, "USD");
        tap(usd.findViewById(R.id.currencyRate));
        // The chart request fails asynchronously, so the test waits for its error view to appear.
        waitUntil("the chart error", () -> usd.findViewById(R.id.chartErrorMessage).getVisibility() == View.VISIBLE);
        assertEquals("Could not load the chart", text(usd, R.id.chartErrorMessage));

        tap(view(bank, R.id.btnBack));
        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        pullToRefresh(view(rates, R.id.swipe));
        waitUntil("the error view", () -> view(rates, R.id.errorMessage).getVisibility() == View.VISIBLE);
        // Only part of the text is checked, as the error view shows the connection failure's own
        // message.
        assertTrue(text(rates.getView(), R.id.errorText).contains("Failed to connect"));
    }

    /** The national bank screen, opened from the header, shows one line; offline the chart says so. */
    @Test
    public void nationalBankScreenAndOfflineChart() {
        ActivityMain_ main = startApp();
        View header = gallery(top(main, FragmentCurrencies.class)).getChildAt(0);
        // The national bank rate block in the first header page opens the bank screen in its
        // national mode.
        tap(header.findViewById(R.id.rateNbu).findViewById(R.id.row));
        FragmentBank bank = top(main, FragmentBank.class);
        assertEquals(View.VISIBLE, view(bank, R.id.headerBankNational).getVisibility());
        RecyclerView list = view(bank, R.id.listRates);
        // The national bank lists three currencies, sorted by code.
        assertEquals(Arrays.asList("EUR", "PLN", "USD"), rows(list, R.id.name));
        View usd = row(list, R.id.name, "USD");
        // The national bid is shown with six decimal places and a comma as the decimal separator,
        // while the bank rows elsewhere in these tests show three.
        assertEquals("41,300000", text(usd, R.id.bid));
        tap(usd.findViewById(R.id.currencyRate));
        LineChart chart = usd.findViewById(R.id.chart);
        waitUntil("the chart", () -> chart.getData() != null);
        // A single data set means the chart draws one line for the national bank rather than
        // separate ones.
        assertEquals(1, chart.getData().getDataSets().size());
        // The day period is hidden on this chart, so the shortest period offered is longer than a
        // day.
        assertEquals(View.GONE, usd.findViewById(R.id.periodDay).getVisibility());

        offline();
        tap(usd.findViewById(R.id.periodYear));
        // Checked straight after the tap without waiting, so the offline message is set before any
        // request is made.
        assertEquals("No internet connection", text(usd, R.id.chartErrorMessage));
    }

    /** A picked non-favourite stays under a swipe until reset to the first favourite; the last favourite stays. */
    @Test
    public void nonFavouriteHeaderStaysUntilReset() {
        // Ids 6 and 7 are the two favourites; the later deletion shows that 7 is EUR and 6 is USD.
        chosen(s -> s.setFavoriteCurrencies(new ArrayList<>(Arrays.asList(6, 7))));
        ActivityMain_ main = startApp();
        tap(gallery(top(main, FragmentCurrencies.class)).getChildAt(0).findViewById(R.id.currency));
        FragmentCurrencySelect select = top(main, FragmentCurrencySelect.class);
        ((EditText) view(select, R.id.search)).setText("zlo");
        assertEquals(Arrays.asList("PLN"), rows(view(select, R.id.listCurrencies), R.id.code));
        tap(row(view(select, R.id.listCurrencies), R.id.code, "PLN"));

        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        RecyclerView pinned = gallery(rates);
        // While a non-favourite is selected the menu button is hidden and the back button takes
        // its place.
        assertEquals(View.GONE, view(rates, R.id.btnMenu).getVisibility());
        // A swipe on the header does not move the selection off the picked currency, which stays
        // as id 8.
        swipeLeft(pinned);
        assertEquals(8, settings().getSelectedCurrencyId());
        assertEquals("10,300", text(row(view(rates, R.id.listRates), R.id.name, "Bank One"), R.id.bid));
        // Back resets the selection to the first favourite, id 6, and the rates list follows it.
        tap(view(rates, R.id.btnBack));
        assertEquals(6, settings().getSelectedCurrencyId());
        assertEquals(View.VISIBLE, view(rates, R.id.btnMenu).getVisibility());
        assertEquals("41,200", text(row(view(rates, R.id.listRates), R.id.name, "Bank One"), R.id.bid));

        tap(pinned.getChildAt(0).findViewById(R.id.currency));
        select = top(main, FragmentCurrencySelect.class);
        // The command button switches the picker into edit mode, which shows the delete buttons on
        // favourites.
        tap(view(select, R.id.btnCommand));
        tap(row(view(select, R.id.listCurrenciesFavorites), R.id.code, "EUR").findViewById(R.id.delete));
        // With EUR gone, USD is the last favourite, and its delete button becomes invisible so the
        // list cannot become empty.
        assertEquals(View.INVISIBLE, row(view(select, R.id.listCurrenciesFavorites), R.id.code, "USD").findViewById(R.id.delete).getVisibility());
        assertEquals(Arrays.asList(6), settings().getFavoriteCurrencies());
    }

    /** Switched-off bank types leave the header and the calculator alike. */
    @Test
    public void switchedOffBankTypesAreHidden() {
        chosen(s -> {
            s.setShowNbu(false);
            s.setShowBlackMarket(false);
        });
        ActivityMain_ main = startApp();
        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        View header = gallery(rates).getChildAt(0);
        assertEquals(View.GONE, header.findViewById(R.id.rateNbu).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.rateBlackMarket).getVisibility());
        tap(view(rates, R.id.btnCalculator));
        RecyclerView list = view(top(main, FragmentCalculatorCurrency.class), R.id.listRates);
        // Neither switched-off type appears, and the remaining rows are not in name order.
        assertEquals(Arrays.asList("Interbank", "Bank Three", "Bank One", "Bank Two", "Bank Four"), rows(list, R.id.name));
    }

    /** The calculator's sort panel closes without a change, sorts by name, and favourites only lists favourites. */
    @Test
    public void calculatorSortAndFavouritesOnly() {
        ActivityMain_ main = startApp();
        tap(view(top(main, FragmentCurrencies.class), R.id.btnCalculator));
        FragmentCalculatorCurrency calc = top(main, FragmentCalculatorCurrency.class);
        RecyclerView list = view(calc, R.id.listRates);
        tap(view(calc, R.id.btnSort));
        assertEquals(View.VISIBLE, view(calc, R.id.overlayBlack).getVisibility());
        // Tapping the dark overlay closes the sort panel without changing the order, so Black
        // Market stays first.
        tap(view(calc, R.id.overlayBlack));
        assertEquals("Black Market", rows(list, R.id.name).get(0));
        tap(view(calc, R.id.btnSort));
        // The sort option is looked up through the activity, not the fragment's view.
        tap(main.findViewById(R.id.sortName));
        // Sorting by name lists all seven sources, the non-bank ones included.
        assertEquals(Arrays.asList("Bank Four", "Bank One", "Bank Three", "Bank Two", "Black Market", "Interbank", "National Bank"), rows(list, R.id.name));

        tap(view(calc, R.id.btnCommand));
        // With no favourite banks, favourites-only mode shows a single row holding the empty-list
        // text.
        assertEquals(Arrays.asList("No favourite banks yet"), rows(list, R.id.emptyListText));
        tap(view(calc, R.id.btnCommand));
        // The star is tapped in the full list, so favourites-only mode is switched off first.
        tap(row(list, R.id.name, "Bank Two").findViewById(R.id.btnFavorite));
        tap(view(calc, R.id.btnCommand));
        assertEquals(Arrays.asList("Bank Two"), rows(list, R.id.name));
        // Bank Two is stored by its id, 60.
        assertEquals(Arrays.asList(60), settings().getFavoriteBanks());
    }

    /** The calculator's picker offers the base currency but never to delete it; picking the other side swaps. */
    @Test
    public void calculatorPickerKeepsBaseCurrencyOutOfFavourites() {
        ActivityMain_ main = startApp();
        tap(view(top(main, FragmentCurrencies.class), R.id.btnCalculator));
        tap(view(top(main, FragmentCalculatorCurrency.class), R.id.convertFrom));
        FragmentCurrencySelect select = top(main, FragmentCurrencySelect.class);
        RecyclerView pinned = view(select, R.id.listCurrenciesFavorites);
        // The from-picker lists the base currency UAH among the favourites at the end.
        assertEquals(Arrays.asList("USD", "EUR", "PLN", "UAH"), rows(pinned, R.id.code));
        tap(view(select, R.id.btnCommand));
        // In edit mode UAH leaves the list, so it can never be offered for deletion.
        assertEquals(Arrays.asList("USD", "EUR", "PLN"), rows(pinned, R.id.code));
        tap(view(select, R.id.btnCommand));
        tap(row(pinned, R.id.code, "UAH"));
        FragmentCalculatorCurrency calc = top(main, FragmentCalculatorCurrency.class);
        assertEquals("UAH", text(calc.getView(), R.id.nameFrom));
        // UAH was on the to-side, so picking it for the from-side swaps the two.
        assertEquals("USD", text(calc.getView(), R.id.nameTo));
        // Picking UAH does not add it to the stored favourites, which stay at three ids.
        assertEquals(Arrays.asList(6, 7, 8), settings().getFavoriteCurrencies());
    }

    /** The bank screen's calculator converts with that bank's rates only. */
    @Test
    public void calculatorOfOneBank() {
        ActivityMain_ main = startApp();
        tap(row(view(top(main, FragmentCurrencies.class), R.id.listRates), R.id.name, "Bank Three").findViewById(R.id.currencyRate));
        tap(view(top(main, FragmentBank.class), R.id.btnCalculator));
        FragmentCalculatorCurrency calc = top(main, FragmentCalculatorCurrency.class);
        // Opened from a bank screen, the calculator hides sorting, as there is only one source to
        // order.
        assertEquals(View.GONE, view(calc, R.id.btnSort).getVisibility());
        assertEquals(Arrays.asList("Bank Three"), rows(view(calc, R.id.listRates), R.id.name));
        // The converted value groups thousands with a space.
        assertEquals(Arrays.asList("4 125"), rows(view(calc, R.id.listRates), R.id.value));
    }
}
