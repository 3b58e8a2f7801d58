/*
 * Drives the currency section through the main activity as a user would, starting from the start
 * screen each time. It covers the pinned rate gallery, the bank list, a bank's screen with its
 * charts, the currency calculator and the bank picker of a new rate alert. Tests read rows and
 * texts through the base class's helpers and check saved choices through settings(), so both what
 * is shown and what is stored get asserted. Screens that replace the top one are fetched again
 * with top after each step that opens or closes them.
 */
package privevik.info.currency;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import privevik.info.R;
import privevik.info.model.base.FragmentToLaunch;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentBank;
import privevik.info.ui.FragmentBankSelect;
import privevik.info.ui.FragmentCalculatorCurrency;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentCurrencySelect;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentNotifications;
import privevik.info.ui.FragmentNotificationsEdit;

import static org.junit.Assert.assertEquals;

/** One test a currency job (5 to 10), each from the app's start as a user goes. */
public class CurrencyJobsTest extends CurrencyTestBase {

    /** Job 5: the pinned national / black-market / interbank header over the bank list; pull to refresh. */
    @Test
    public void bankRatesWithPinnedHeaderAndRefresh() throws Exception {
        // The first gallery card is the selected currency's header, carrying the national,
        // black-market and interbank rates.
        FragmentCurrencies rates = top(startApp(), FragmentCurrencies.class);
        View header = gallery(rates).getChildAt(0);
        assertEquals("USD", text(header, R.id.code));
        assertEquals("41,300", text(header.findViewById(R.id.rateNbu), R.id.ask));
        assertEquals("41,550", text(header.findViewById(R.id.rateBlackMarket), R.id.bid));
        assertEquals("41,450", text(header.findViewById(R.id.rateInterbank), R.id.ask));
        RecyclerView list = view(rates, R.id.listRates);
        // Banks are in name order by default, and the bids pair with them, e.g. Bank One buys at
        // 41,200.
        assertEquals(Arrays.asList("Bank Four", "Bank One", "Bank Three", "Bank Two"), rows(list, R.id.name));
        assertEquals(Arrays.asList("41,100", "41,200", "41,250", "41,150"), rows(list, R.id.bid));

        // Changes rates on the server before the pull, so only a fresh load can show 40,900 and
        // Bank One's 41,600.
        server.setRate(58, 6, 40.9, 41.6);
        pullToRefresh(view(rates, R.id.swipe));
        // Waits because the refresh result arrives asynchronously.
        waitUntil("the new rate", () -> rows(list, R.id.bid).contains("40,900"));
        assertEquals("41,600", text(row(list, R.id.name, "Bank One"), R.id.ask));
    }

    /** Job 6: swipe the gallery, edit favourite currencies, pick a currency from the header. */
    @Test
    public void changeCurrencyAndEditFavourites() {
        ActivityMain_ main = startApp();
        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        RecyclerView pinned = gallery(rates);
        swipeLeft(pinned);
        // Swiping the gallery left selects the next favourite currency, which is stored as the
        // selected id; the bank list follows it, showing Bank One's bid of 45,000.
        assertEquals(7, settings().getSelectedCurrencyId());
        assertEquals("45,000", text(row(view(rates, R.id.listRates), R.id.name, "Bank One"), R.id.bid));

        tap(row(pinned, R.id.code, "EUR").findViewById(R.id.currency));
        FragmentCurrencySelect select = top(main, FragmentCurrencySelect.class);
        RecyclerView favourites = view(select, R.id.listCurrenciesFavorites);
        assertEquals(Arrays.asList("USD", "EUR", "PLN"), rows(favourites, R.id.code));
        // The command button switches the picker into editing, where favourites are deleted and
        // currencies in the full list are tapped to add them.
        tap(view(select, R.id.btnCommand));
        tap(row(favourites, R.id.code, "PLN").findViewById(R.id.delete));
        // PLN is removed and added back from the full list, then EUR is removed, leaving USD and
        // PLN.
        tap(row(view(select, R.id.listCurrencies), R.id.code, "PLN"));
        tap(row(favourites, R.id.code, "EUR").findViewById(R.id.delete));
        assertEquals(Arrays.asList("USD", "PLN"), rows(favourites, R.id.code));
        // The stored ids keep the shown order, with USD as 6 and PLN as 8.
        assertEquals(Arrays.asList(6, 8), settings().getFavoriteCurrencies());
        // Leaves editing, so the next tap picks a currency instead of adding a favourite.
        tap(view(select, R.id.btnCommand));

        // Picking a currency that is no favourite shows its header alone.
        tap(row(view(select, R.id.listCurrencies), R.id.code, "EUR"));
        rates = top(main, FragmentCurrencies.class);
        assertEquals(Arrays.asList("EUR"), rows(gallery(rates), R.id.code));
        // The bank list shows EUR rates, with Bank One's bid at 45,000, as after the swipe.
        assertEquals("45,000", text(row(view(rates, R.id.listRates), R.id.name, "Bank One"), R.id.bid));
    }

    /** Job 7: sort, search, favourite banks and favourites only. */
    @Test
    public void sortSearchAndFavouriteBanks() {
        FragmentCurrencies rates = top(startApp(), FragmentCurrencies.class);
        RecyclerView list = view(rates, R.id.listRates);
        tap(view(rates, R.id.btnSort));
        tap(view(rates, R.id.sortAsk));
        // The sort label names the chosen column.
        assertEquals("Sort: Sell", text(rates.getView(), R.id.txtBtnSort));
        assertEquals(Arrays.asList("Bank Four", "Bank Two", "Bank One", "Bank Three"), rows(list, R.id.name));
        tap(view(rates, R.id.sortBidHeader));
        // Tapping the bid column header sorts by bid, highest first: 41,250, 41,200, 41,150,
        // 41,100.
        assertEquals(Arrays.asList("Bank Three", "Bank One", "Bank Two", "Bank Four"), rows(list, R.id.name));

        ((EditText) view(rates, R.id.search)).setText("savings");
        // "savings" is not in any shown bank name, yet Bank Three matches, so the search covers
        // other bank text too.
        assertEquals(Arrays.asList("Bank Three"), rows(list, R.id.name));
        tap(view(rates, R.id.btnSearchClear));
        assertEquals(4, rows(list, R.id.name).size());

        // The long click enters favourite editing with Bank Two marked, and the star on Bank Four
        // adds that bank.
        row(list, R.id.name, "Bank Two").findViewById(R.id.currencyRate).performLongClick();
        tap(row(list, R.id.name, "Bank Four").findViewById(R.id.btnFavorite));
        tap(view(rates, R.id.btnCommand));
        // Favourites-only keeps the bid order set above, so Bank Two comes before Bank Four.
        assertEquals(Arrays.asList("Bank Two", "Bank Four"), rows(list, R.id.name));
        // Favourites are stored by bank id, with Bank Two as 60.
        assertEquals(Arrays.asList(60, 62), settings().getFavoriteBanks());
    }

    /** Job 8: the bank screen with contacts, favourite toggle, its rates and the history chart. */
    @Test
    public void bankScreenWithRatesAndChart() {
        ActivityMain_ main = startApp();
        FragmentCurrencies rates = top(main, FragmentCurrencies.class);
        tap(row(view(rates, R.id.listRates), R.id.name, "Bank Two").findViewById(R.id.currencyRate));
        FragmentBank bank = top(main, FragmentBank.class);
        // The bank's title is shown upper-cased.
        assertEquals("BANK TWO", text(bank.getView(), R.id.title));
        assertEquals("Paid call", text(bank.getView(), R.id.phoneType));
        tap(view(bank, R.id.phoneHolder));
        // Tapping the phone holder starts a dial intent with the bank's number; nextStarted reads
        // the intent the activity launched.
        assertEquals("tel:+380 44 000 0060", nextStarted(main).getDataString());
        tap(view(bank, R.id.urlHolder));
        assertEquals("https://bank-two.example", nextStarted(main).getDataString());
        // The command button toggles the bank as favourite, stored as id 60.
        tap(view(bank, R.id.btnCommand));
        assertEquals(Arrays.asList(60), settings().getFavoriteBanks());

        RecyclerView list = view(bank, R.id.listRates);
        // The bank's own rates, one row per currency.
        assertEquals(Arrays.asList("USD", "EUR", "PLN"), rows(list, R.id.name));
        assertEquals("45,550", text(row(list, R.id.name, "EUR"), R.id.ask));
        View usd = row(list, R.id.name, "USD");
        tap(usd.findViewById(R.id.currencyRate));
        LineChart chart = usd.findViewById(R.id.chart);
        waitUntil("the chart", () -> chart.getData() != null);
        // Two data sets; the second ends at 41.15, Bank Two's USD bid in the list.
        assertEquals(2, chart.getData().getDataSets().size());
        assertEquals(41.7f, last(chart, 0), 0.001f);
        assertEquals(41.15f, last(chart, 1), 0.001f);
        pickYear(usd);

        // The interbank mini chart in the header holds the last 12 nodes of the day.
        tap(view(bank, R.id.btnBack));
        rates = top(main, FragmentCurrencies.class);
        View header = gallery(rates).getChildAt(0);
        LineChart mini = header.findViewById(R.id.rateInterbank).findViewById(R.id.chart);
        waitUntil("the mini chart", () -> mini.getData() != null);
        // The header's mini chart holds 12 entries, and its last value, 41.45, matches the
        // interbank ask in the header.
        assertEquals(12, mini.getData().getDataSets().get(0).getEntries().size());
        assertEquals(41.45f, last(mini, 0), 0.001f);
    }

    /**
     * Returns the y value of a data set's last entry; an empty set would throw on the index -1.
     */
    static float last(LineChart chart, int set) {
        List<Entry> entries = chart.getData().getDataSets().get(set).getEntries();
        return entries.get(entries.size() - 1).getY();
    }

    /** Job 9: the calculator from the FAB: typed sum, swap, sell/buy, a picker; and from a widget's launch. */
    @Test
    public void currencyCalculator() {
        ActivityMain_ main = startApp();
        tap(view(top(main, FragmentCurrencies.class), R.id.btnCalculator));
        FragmentCalculatorCurrency calc = top(main, FragmentCalculatorCurrency.class);
        RecyclerView list = view(calc, R.id.listRates);
        assertEquals("USD", text(calc.getView(), R.id.nameFrom));
        assertEquals("UAH", text(calc.getView(), R.id.nameTo));
        tap(view(calc, R.id.keyPad2));
        tap(view(calc, R.id.keyPad0));
        assertEquals("20", text(calc.getView(), R.id.input));
        assertEquals("I sell", text(calc.getView(), R.id.direction));
        assertEquals(Arrays.asList("Black Market", "Interbank", "National Bank", "Bank Three", "Bank One", "Bank Two", "Bank Four"), rows(list, R.id.name));
        // 20 USD sold: each value is 20 times that source's buy rate, e.g. black market 20 ×
        // 41,550 = 831 and Bank One 20 × 41,200 = 824, best offer first.
        assertEquals(Arrays.asList("831", "828", "826", "825", "824", "823", "822"), rows(list, R.id.value));

        // The swap arrow reverses the sides, so the amount is now in hryvnias.
        tap(view(calc, R.id.imgFromTo));
        assertEquals("UAH", text(calc.getView(), R.id.nameFrom));
        assertEquals("0,48", text(row(list, R.id.name, "Bank One"), R.id.value));
        // Toggling the direction from sell to buy also turns the sides back, so USD is first
        // again.
        tap(view(calc, R.id.direction));
        assertEquals("I buy", text(calc.getView(), R.id.direction));
        assertEquals("USD", text(calc.getView(), R.id.nameFrom));

        tap(view(calc, R.id.convertTo));
        tap(row(view(top(main, FragmentCurrencySelect.class), R.id.listCurrenciesFavorites), R.id.code, "EUR"));
        calc = top(main, FragmentCalculatorCurrency.class);
        assertEquals("EUR", text(calc.getView(), R.id.nameTo));
        assertEquals("22,14", text(row(view(calc, R.id.listRates), R.id.name, "Bank One"), R.id.value));

        // A widget opens the calculator through the main screen's launch extra.
        Intent widget = ActivityMain_.intent(RuntimeEnvironment.getApplication()).fragmentToLaunch(FragmentToLaunch.FRAGMENT_CALCULATOR).get();
        ActivityMain_ launched = Robolectric.buildActivity(ActivityMain_.class, widget).setup().get();
        settle();
        // The newly launched activity's calculator still targets EUR, the currency chosen in the
        // first activity, so the choice outlives that activity.
        assertEquals("EUR", text(top(launched, FragmentCalculatorCurrency.class).getView(), R.id.nameTo));
    }

    /** Job 10: the bank picker of a new rate alert. */
    @Test
    public void bankPickerForAlert() {
        // Alerts need a signed-in user, so the sign-in happens before the app starts.
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        tap(view(top(main, FragmentCurrencies.class), R.id.btnMenu));
        tap(view(top(main, FragmentMenu.class), R.id.menuNotifications));
        FragmentNotifications alerts = top(main, FragmentNotifications.class);
        // The add button shows only once the alerts have loaded.
        waitUntil("the add button", () -> view(alerts, R.id.btnCommand).getVisibility() == View.VISIBLE);
        tap(view(alerts, R.id.btnCommand));
        tap(view(top(main, FragmentNotificationsEdit.class), R.id.bankHolder));
        FragmentBankSelect picker = top(main, FragmentBankSelect.class);
        RecyclerView list = view(picker, R.id.list);
        // The picker lists seven entries, more than the four banks in the rate list.
        assertEquals(7, rows(list, R.id.name).size());
        ((EditText) view(picker, R.id.search)).setText("two");
        assertEquals(Arrays.asList("Bank Two"), rows(list, R.id.name));
        // Tapping the row's bank view picks it and returns to the alert editor.
        tap(row(list, R.id.name, "Bank Two").findViewById(R.id.bank));
        assertEquals("Bank Two", text(top(main, FragmentNotificationsEdit.class).getView(), R.id.bankName));
        // The pick is stored as the new alert's bank, Bank Two's id 60.
        assertEquals(60, settings().getNewNotificationBankId());
    }
}
