/*
 * Robolectric tests that walk the news and adverts screens as a user does: each opens a screen
 * through the side menu, waits for asynchronous pages, then taps, types and picks, and checks both
 * the rows shown and what the test server or the local database ends up holding. Outgoing share
 * and link intents are captured with nextStarted() instead of being opened. Screens reached
 * through pickers are fetched again with top() after each pick, since the fragment instance in use
 * can differ from the one held before.
 */
package privevik.info.newsads;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import privevik.info.R;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.db.models.Room;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentAdDetails;
import privevik.info.ui.FragmentAds;
import privevik.info.ui.FragmentAdsEdit;
import privevik.info.ui.FragmentCurrencySelect;
import privevik.info.ui.FragmentLocationSelect;
import privevik.info.ui.FragmentMessage;
import privevik.info.ui.FragmentNews;
import privevik.info.ui.FragmentNewsDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One test a job of the news and adverts area (JOBS.md 16-19), from the side menu as a user goes. */
public class NewsAdsJobsTest extends NewsAdsTest {

    /** Job 16: news feed, refresh, paging; a news item with share and source link; back to the feed. */
    @Test
    public void newsFeedPagesRefreshesAndOpensItem() {
        ActivityMain_ main = startApp();
        FragmentNews news = menu(main, R.id.menuNews, FragmentNews.class);
        RecyclerView list = view(news, R.id.listNews);
        waitUntil("the first news page", () -> shown(list, R.id.titleNews).contains("Rates steady ahead of the weekend"));
        // The first news page holds twenty items.
        assertEquals(20, rows(list));
        endOfList(list);
        // Reaching the end of the list adds a second page of four.
        waitUntil("the second news page", () -> rows(list) == 24);
        ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
        waitUntil("the refreshed first page", () -> rows(list) == 20);

        // Scrolling to the top and settling makes child 0 the first news item before it is tapped.
        list.scrollToPosition(0);
        settle();
        list.getChildAt(0).performClick();
        FragmentNewsDetail detail = top(main, FragmentNewsDetail.class);
        assertEquals("Rates steady ahead of the weekend", text(detail, R.id.newsTitle));
        view(detail, R.id.btnCommand).performClick();
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the item's link as plain text.
        assertEquals("https://news.example/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(text(detail, R.id.newsLink).contains("News Desk 1"));
        view(detail, R.id.newsLink).performClick();
        Intent source = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://news.example/1", source.getDataString());

        // Back on the feed, the end of the list brings page 2, not page 1 a second time.
        view(detail, R.id.btnBack).performClick();
        // The list is looked up again from the top fragment instead of reusing the old reference.
        RecyclerView again = view(top(main, FragmentNews.class), R.id.listNews);
        settle();
        assertEquals(20, rows(again));
        endOfList(again);
        waitUntil("more news after coming back", () -> rows(again) > 20);
        settle();
        // Exactly twenty-four after settling shows that only one page of four was added.
        assertEquals(24, rows(again));
    }

    /** Job 17: browse adverts; paging, search, sort, buy/sell, currency and city filters. */
    @Test
    public void advertsFilterSortSearchAndPage() {
        ActivityMain_ main = startApp();
        FragmentAds ads = menu(main, R.id.menuAds, FragmentAds.class);
        RecyclerView list = view(ads, R.id.listAds);
        waitUntil("the first adverts page", () -> shown(list, R.id.message).contains("USD 100 at 41,10 Buying dollars, cash, quick deal #1"));
        // Adverts load ten to a page, and the second page adds two more.
        assertEquals(10, rows(list));
        endOfList(list);
        waitUntil("the second adverts page", () -> rows(list) == 12);

        type(ads, R.id.search, "#1");
        // The search matches text within the message, so more than one numbered advert is found.
        waitUntil("the search result", () -> rows(list) == 4);
        view(ads, R.id.btnSearchClear).performClick();
        // Clearing the search reloads from the first page, so ten rows are shown and not twelve.
        waitUntil("the list without search", () -> rows(list) == 10);

        view(ads, R.id.btnSort).performClick();
        settle();
        view(ads, R.id.sortSum).performClick();
        settle();
        // A tap on the sum header after choosing sum sorting puts the largest sum first.
        view(ads, R.id.sortSumHeader).performClick();
        waitUntil("the largest sum first", () -> shown(list, R.id.message).stream().findFirst().orElse("").endsWith("deal #12"));

        view(ads, R.id.adsTypePinned).performClick();
        // The pinned type control switches from buy to sell adverts, leaving one.
        waitUntil("the sell adverts", () -> shown(list, R.id.message).equals(List.of("USD 500 at 41,70 Selling 500 dollars near the centre")));

        view(ads, R.id.pinnedCurrency).performClick();
        tapRow(view(top(main, FragmentCurrencySelect.class), R.id.listCurrenciesFavorites), R.id.code, "EUR");
        // The currency pick returns to a fragment fetched again with top().
        RecyclerView euro = view(top(main, FragmentAds.class), R.id.listAds);
        waitUntil("the euro adverts", () -> shown(euro, R.id.message).equals(List.of("EUR 1000 at 45,60 Selling euro, large notes")));

        view(main.getTopFragment(), R.id.adsLocationPinned).performClick();
        tapRow(view(top(main, FragmentLocationSelect.class), R.id.listLocations), R.id.name, "Sea Port");
        FragmentAds inCity = top(main, FragmentAds.class);
        waitUntil("no adverts in that city", () -> view(inCity, R.id.messageListEmpty).getVisibility() == View.VISIBLE);
        // The empty message names the city, the currency and the advert type being filtered.
        assertEquals("No ads in Sea Port for EUR (Sell)", text(inCity, R.id.messageNoAdsText));
    }

    /** Job 18: my adverts; create one (rubric, currency, city picked), edit it, delete it. */
    @Test
    public void ownAdvertCreatedEditedAndDeleted() {
        // The sign-in happens before the start, so the own adverts item is available in the menu.
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        FragmentAds mine = menu(main, R.id.menuAdsMy, FragmentAds.class);
        waitUntil("the empty own list", () -> view(mine, R.id.messageListEmpty).getVisibility() == View.VISIBLE);

        view(mine, R.id.btnCommand).performClick();
        FragmentAdsEdit form = top(main, FragmentAdsEdit.class);
        view(form, R.id.selectRubric).performClick();
        settle();
        view(form, R.id.rubricToBuy).performClick();
        view(form, R.id.selectCurrency).performClick();
        tapRow(view(top(main, FragmentCurrencySelect.class), R.id.listCurrenciesFavorites), R.id.code, "EUR");
        view(top(main, FragmentAdsEdit.class), R.id.selectCity).performClick();
        tapRow(view(top(main, FragmentLocationSelect.class), R.id.listLocations), R.id.name, "River Town");
        form = top(main, FragmentAdsEdit.class);
        assertEquals("EUR", text(form, R.id.selectCurrency));
        assertEquals("River Town", text(form, R.id.selectCity));
        type(form, R.id.advertSum, "250");
        // A lone dot is not a valid rate, so saving sets an error on the rate field instead of
        // sending.
        type(form, R.id.advertRate, ".");
        view(form, R.id.btnCreateAd).performClick();
        assertEquals(form.getString(R.string.ads_new_rate_alert), ((EditText) view(form, R.id.advertRate)).getError().toString());
        // The rate typed with a point is shown as 45,50 in the list.
        type(form, R.id.advertRate, "45.5");
        type(form, R.id.advertMessage, "Buying euro for my trip");
        view(form, R.id.btnCreateAd).performClick();

        RecyclerView list = view(top(main, FragmentAds.class), R.id.listAds);
        waitUntil("the new advert in my list", () -> shown(list, R.id.message).equals(List.of("EUR 250 at 45,50 Buying euro for my trip")));
        // The advert as stored on the server for the signed-in user, read back to check the fields
        // the list does not show.
        JsonNode stored = serverAdverts(1).get(0);
        assertEquals("EUR", stored.at("/currency/code").asText());
        // The buy rubric is stored as type BID.
        assertEquals("BID", stored.get("type").asText());
        // River Town is stored as city id 2.
        assertEquals(2, stored.at("/city/id").asInt());
        assertEquals("ACTIVE", stored.get("status").asText());

        // Tapping one's own advert opens it in the edit form rather than in detail.
        list.getChildAt(0).performClick();
        form = top(main, FragmentAdsEdit.class);
        type(form, R.id.advertSum, "300");
        view(form, R.id.btnCreateAd).performClick();
        RecyclerView edited = view(top(main, FragmentAds.class), R.id.listAds);
        waitUntil("the edited advert", () -> shown(edited, R.id.message).equals(List.of("EUR 300 at 45,50 Buying euro for my trip")));
        assertEquals(300, serverAdverts(1).get(0).get("sum").asInt());

        edited.getChildAt(0).performClick();
        // Inside the edit form the command button deletes, and the dialog must be accepted before
        // anything is removed.
        view(top(main, FragmentAdsEdit.class), R.id.btnCommand).performClick();
        shownDialog().findViewById(R.id.accept).performClick();
        FragmentAds after = top(main, FragmentAds.class);
        waitUntil("the list empty again", () -> view(after, R.id.messageListEmpty).getVisibility() == View.VISIBLE);
        // No adverts remaining on the server confirms the delete reached it, not only the list.
        assertEquals(0, serverAdverts(1).size());
    }

    /** Job 19: another user's advert in detail; a first message opens the chat it makes, kept in the database. */
    @Test
    public void contactingAdvertiserOpensStoredChat() {
        signIn("user@example.com", "secret1");
        ActivityMain_ main = startApp();
        RecyclerView list = view(menu(main, R.id.menuAds, FragmentAds.class), R.id.listAds);
        waitUntil("the adverts", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        FragmentAdDetails detail = top(main, FragmentAdDetails.class);
        assertEquals("USD 100 at 41,10 UAH", text(detail, R.id.title));
        assertEquals("Other Trader", text(detail, R.id.userName));

        type(detail, R.id.messageText, "Is it still available?");
        view(detail, R.id.btnSend).performClick();
        FragmentMessage chat = top(main, FragmentMessage.class);
        RecyclerView messages = view(chat, R.id.list);
        waitUntil("the sent message in the chat", () -> shown(messages, R.id.message).contains("Is it still available?"));
        // The chat is read from the local database by the advert's external id;
        // subscribeOn(Schedulers.io()) keeps the query off the main thread, and blockingGet waits
        // for its result.
        Room stored = RoomDbGenerator.getDatabase().getRoomDao().getRoomByExternalId(2).subscribeOn(Schedulers.io()).blockingGet();
        // The stored chat takes the advert's text as its content and the advertiser's name as its
        // owner.
        assertEquals("Buying dollars, cash, quick deal #1", stored.getContent());
        assertEquals("trader", stored.getOwnerName());
    }
}
