/*
 * Checks edge rules of the crypto and fuel sections: loading while offline, a stopped server,
 * leaving a section while it loads, the crypto picker's swap, and the paid second fuel type. Each
 * test puts its condition in place before the screens that read it are built. To do that it
 * switches the network, clears in-memory settings with newProcess, shuts the server down, or
 * registers a purchase ahead of startApp. Screens and rows are read through the helpers shared
 * with the jobs tests.
 */
package privevik.info.cryptofuel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCalculatorCrypto;
import privevik.info.ui.FragmentCrypto;
import privevik.info.ui.FragmentCryptoSelect;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentFuel;
import privevik.info.ui.FragmentFuelSelect;
import privevik.info.ui.FragmentMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CryptoFuelRulesTest extends CryptoFuelTest {

    /** Offline without a crypto cache: the error state with retry; offline next time: the cached list and the no-internet banner. */
    @Test
    public void cryptoOfflineErrorThenCache() {
        // The network is off before the app starts, so the first crypto load has neither a cache
        // nor a connection.
        network(false);
        ActivityMain_ main = startApp();
        FragmentCrypto crypto = openSection(main, R.id.menuCryptoRates, FragmentCrypto.class);
        assertEquals(View.VISIBLE, view(crypto, R.id.errorMessage).getVisibility());
        assertEquals(main.getString(R.string.error_on_loading_message_text), text(crypto.getView(), R.id.errorText));
        // The network comes back before the retry tap, so the retried load can succeed and store
        // the list used after the restart.
        network(true);
        view(crypto, R.id.errorAction).performClick();
        RecyclerView list = view(crypto, R.id.listRates);
        waitUntil("crypto rows", () -> column(list, R.id.name).size() == 5);
        // A successful retry hides the error block.
        assertEquals(View.GONE, view(crypto, R.id.errorMessage).getVisibility());

        // newProcess drops only the in-memory settings, so the offline start below has to show the
        // list stored by the load above.
        newProcess();
        network(false);
        main = startApp();
        // The restarted app is expected to open straight on the crypto section, the last one
        // visited.
        crypto = top(main, FragmentCrypto.class);
        assertEquals(Arrays.asList("BTC", "ETH", "XRP", "DOGE", "LTC"), column(view(crypto, R.id.listRates), R.id.name));
        // Offline with a cache, the list stays and a banner in the main activity reports the
        // missing connection instead of the error block.
        assertEquals(main.getString(R.string.message_no_internet_connection), text(main.findViewById(R.id.topMessage), R.id.topMessageText));
    }

    /** A failed fuel load shows the server's error with a retry button, and no list. */
    @Test
    public void fuelServerError() throws Exception {
        ActivityMain_ main = startApp();
        // Waits for the start screen before stopping the server, so the failure falls on the fuel
        // request.
        top(main, FragmentCurrencies.class);
        server.shutdown();
        FragmentFuel fuel = openSection(main, R.id.menuFuelRates, FragmentFuel.class);
        waitUntil("the error", () -> view(fuel, R.id.errorMessage).getVisibility() == View.VISIBLE);
        // The error text carries the server's message, which names the local address the data is
        // loaded from.
        assertTrue(text(fuel.getView(), R.id.errorText).contains("127.0.0.1"));
        // In the error state the content area is hidden while the retry button shows.
        assertEquals(View.GONE, view(fuel, R.id.content).getVisibility());
        assertEquals(View.VISIBLE, view(fuel, R.id.errorAction).getVisibility());
    }

    /** Leaving the fuel prices while they load: the late answer is stored, not drawn; the next visit shows it. */
    @Test
    public void leavingFuelWhileItLoads() {
        ActivityMain_ main = startApp();
        // Opens the menu by hand rather than with openSection, because openSection settles and
        // would let the fuel load finish before the section is left.
        view(main.getTopFragment(), R.id.btnMenu).performClick();
        view(top(main, FragmentMenu.class), R.id.menuFuelRates).performClick();
        top(main, FragmentFuel.class);
        // Switches to crypto while fuel is still loading, so the fuel answer arrives after its
        // screen is gone.
        openSection(main, R.id.menuCryptoRates, FragmentCrypto.class);
        FragmentFuel fuel = openSection(main, R.id.menuFuelRates, FragmentFuel.class);
        // There is no wait here: the three rows must come from the answer stored while the section
        // was away.
        assertEquals(3, column(view(fuel, R.id.listRates), R.id.name).size());
    }

    /** Picking, for one side of the crypto calculator, what the other side shows swaps the sides. */
    @Test
    public void cryptoPickerSwapsOnOtherSidesValue() {
        ActivityMain_ main = startApp();
        FragmentCrypto crypto = openSection(main, R.id.menuCryptoRates, FragmentCrypto.class);
        waitUntil("crypto rows", () -> column(view(crypto, R.id.listRates), R.id.name).size() == 5);
        view(crypto, R.id.btnCalculator).performClick();
        // Opens the picker for the From side, which starts on BTC.
        view(top(main, FragmentCalculatorCrypto.class), R.id.convertFrom).performClick();
        // Picks the currency the To side already shows; the calculator swaps the sides instead of
        // showing it on both.
        view(top(main, FragmentCryptoSelect.class), R.id.currency).performClick();
        FragmentCalculatorCrypto calculator = top(main, FragmentCalculatorCrypto.class);
        settle();
        assertEquals("USD", text(calculator.getView(), R.id.nameFrom));
        assertEquals("BTC", text(calculator.getView(), R.id.nameTo));
    }

    /** Unpaid, the second fuel type is not offered. */
    @Test
    public void secondFuelTypeNotOfferedUnpaid() {
        FragmentFuel fuel = openSection(startApp(), R.id.menuFuelRates, FragmentFuel.class);
        waitUntil("fuel rows", () -> column(view(fuel, R.id.listRates), R.id.name).size() == 3);
        // Unpaid, both the add control and the extra fuel-type selector stay hidden.
        assertEquals(View.GONE, view(fuel, R.id.addExtra).getVisibility());
        assertEquals(View.GONE, view(fuel, R.id.fuelTypeExtra).getVisibility());
    }

    /** With the base purchase the second fuel type adds a price column; its picker's cancel row removes it. */
    @Test
    public void secondFuelTypeOfferedPaid() {
        // Registers the base purchase as owned before the app starts, so the paid fuel controls
        // are shown.
        BillingClient.ownedSkus.add(RuntimeEnvironment.getApplication().getString(R.string.purchase_product_base));
        ActivityMain_ main = startApp();
        FragmentFuel fuel = openSection(main, R.id.menuFuelRates, FragmentFuel.class);
        waitUntil("fuel rows", () -> column(view(fuel, R.id.listRates), R.id.name).size() == 3);
        view(fuel, R.id.addExtra).performClick();
        // Picking LPG adds a second price column beside the main fuel type.
        row(view(top(main, FragmentFuelSelect.class), R.id.listFuelTypes), R.id.name, "LPG").performClick();
        FragmentFuel paired = top(main, FragmentFuel.class);
        RecyclerView list = view(paired, R.id.listRates);
        assertEquals(Arrays.asList("Fuel One", "Fuel Three", "Fuel Two"), column(list, R.id.name));
        assertEquals(Arrays.asList("53,99", "54,99", "54,49"), column(list, R.id.price));
        // Each station's LPG price sits in priceExtra, in the same name order as the main prices.
        assertEquals(Arrays.asList("28,49", "29,49", "28,99"), column(list, R.id.priceExtra));
        assertEquals("LPG", text(view(paired, R.id.ratePinnedFuelType), R.id.nameExtra));

        view(paired, R.id.fuelTypeExtra).performClick();
        FragmentFuelSelect types = top(main, FragmentFuelSelect.class);
        settle();
        ((RecyclerView) view(types, R.id.listFuelTypes)).getChildAt(0).performClick();
        FragmentFuel single = top(main, FragmentFuel.class);
        assertEquals(View.VISIBLE, view(single, R.id.addExtra).getVisibility());
        // An empty list means no extra-price cell is visible in any row, since column skips hidden
        // cells.
        assertEquals(Arrays.asList(), column(view(single, R.id.listRates), R.id.priceExtra));
        assertEquals(3, column(view(single, R.id.listRates), R.id.price).size());
    }
}
