/*
 * Robolectric tests of the adverts screens' edge rules: server refusals, the active-adverts cap,
 * edits that must keep an advert's currency and type, redirects to sign-in while signed out, and a
 * failed load. Each test signs in or stays signed out before starting the app, drives the screens
 * through their views and checks the results against the banner, the dialogs or the adverts held
 * by the test server.
 */
package privevik.info.newsads;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;


import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentAdDetails;
import privevik.info.ui.FragmentAds;
import privevik.info.ui.FragmentAdsEdit;
import privevik.info.ui.FragmentLocationSelect;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules and error paths under the news and adverts jobs. */
public class NewsAdsRulesTest extends NewsAdsTest {

    /** A refused advert shows the server's message; past the active cap, "yes" saves it inactive. */
    @Test
    public void refusedAdvertShowsErrorAndCapSavesInactive() {
        signIn("owner@example.com", "secret2");
        ActivityMain_ main = startApp();
        FragmentAds ads = menu(main, R.id.menuAds, FragmentAds.class);
        waitUntil("the adverts", () -> ((RecyclerView) view(ads, R.id.listAds)).getChildCount() > 0);
        view(ads, R.id.btnCommand).performClick();
        FragmentAdsEdit form = top(main, FragmentAdsEdit.class);
        type(form, R.id.advertSum, "100");
        type(form, R.id.advertRate, "41");
        type(form, R.id.advertMessage, "Selling dollars");
        view(form, R.id.btnCreateAd).performClick();
        TextView banner = main.findViewById(R.id.topMessageText);
        // The form has no city picked, and the server's refusal text appears in the top banner
        // while the create button stays enabled so the user can retry.
        waitUntil("the server's refusal", () -> "Unknown city".equals(banner.getText().toString()));
        assertTrue(view(form, R.id.btnCreateAd).isEnabled());

        view(form, R.id.selectCity).performClick();
        tapRow(view(top(main, FragmentLocationSelect.class), R.id.listLocations), R.id.name, "Capital City");
        form = top(main, FragmentAdsEdit.class);
        // The count before saving, so the check below proves that exactly one advert was added.
        int before = serverAdverts(2).size();
        view(form, R.id.btnCreateAd).performClick();
        Dialog dialog = shownDialog();
        // Past the cap on active adverts the save does not go through directly; a dialog asks
        // first.
        assertEquals(main.getString(R.string.ads_status_alert), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.accept).performClick();
        top(main, FragmentAds.class);
        waitUntil("the advert stored", () -> serverAdverts(2).size() == before + 1);
        // The newest advert is first in the server's list.
        JsonNode stored = serverAdverts(2).get(0);
        assertEquals("Selling dollars", stored.get("content").asText());
        // Accepting the cap dialog saves the advert as INACTIVE rather than refusing it.
        assertEquals("INACTIVE", stored.get("status").asText());
    }

    /** Saving an edit keeps the advert's own currency and type, whatever the create form holds. */
    @Test
    public void editKeepsAdvertsCurrencyAndType() {
        signIn("owner@example.com", "secret2");
        ActivityMain_ main = startApp();
        RecyclerView mine = view(menu(main, R.id.menuAdsMy, FragmentAds.class), R.id.listAds);
        waitUntil("my adverts", () -> mine.getChildCount() > 0);
        tapRow(mine, R.id.message, "PLN 2000 at 10,40 Buying zloty");
        FragmentAdsEdit form = top(main, FragmentAdsEdit.class);
        assertEquals("PLN", text(form, R.id.selectCurrency));
        type(form, R.id.advertMessage, "Buying zloty, any notes");
        view(form, R.id.btnCreateAd).performClick();
        top(main, FragmentAds.class);
        // The edited PLN advert is at index 14 in this user's server list.
        waitUntil("the edit stored", () -> serverAdverts(2).get(14).get("content").asText().endsWith("any notes"));
        JsonNode stored = serverAdverts(2).get(14);
        assertEquals("PLN", stored.at("/currency/code").asText());
        // The buy type and PLN currency survive the edit, whatever the create form holds.
        assertEquals("BID", stored.get("type").asText());
    }

    /** Signed out: no "my ads" item; adding an advert and writing to an advertiser go to sign-in. */
    @Test
    public void signedOutUserIsSentToSignIn() {
        ActivityMain_ main = startApp();
        view(main.getTopFragment(), R.id.btnMenu).performClick();
        settle();
        FragmentMenu menu = top(main, FragmentMenu.class);
        // Signed out, the menu hides the item for one's own adverts.
        assertEquals(View.GONE, view(menu, R.id.menuAdsMy).getVisibility());
        view(menu, R.id.menuAds).performClick();
        FragmentAds ads = top(main, FragmentAds.class);
        // The add command sends a signed-out user to sign-in instead of opening the form.
        view(ads, R.id.btnCommand).performClick();
        top(main, FragmentSignIn.class);
        // Back returns to the adverts list from sign-in.
        main.onBackPressed();

        RecyclerView list = view(top(main, FragmentAds.class), R.id.listAds);
        waitUntil("the adverts", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        FragmentAdDetails detail = top(main, FragmentAdDetails.class);
        // Merely focusing the message field is enough to send the user to sign-in.
        view(detail, R.id.messageText).requestFocus();
        top(main, FragmentSignIn.class);
    }

    /** With the server gone, the adverts screen stops its spinner and shows the load error. */
    @Test
    public void advertsLoadErrorIsShown() throws java.io.IOException {
        ActivityMain_ main = startApp();
        // The server is shut down before the adverts screen opens, so its first load fails.
        server.shutdown();
        FragmentAds ads = menu(main, R.id.menuAds, FragmentAds.class);
        settle();
        waitUntil("the error view", () -> view(ads, R.id.errorMessage).getVisibility() == View.VISIBLE);
        assertFalse(text(ads, R.id.errorText).isEmpty());
        // After the failure the spinner must be stopped, or the screen would show loading and the
        // error together.
        assertFalse(((SwipeRefreshLayout) view(ads, R.id.swipe)).isRefreshing());
    }
}
