/*
 * Shows a searchable list of crypto currencies, plus a fixed header row for the currency with id
 * 6, and hands the user's pick back to the fragment that opened it. The list is built from the
 * settings manager's crypto rates, filtered by the search text, sorted by rank, and rebuilt on
 * every text change. Picking a row or the header calls returnSelectedId, which sends the id (null
 * for the header) to the target fragment and then goes back. selectedCurrencyId comes from the
 * fragment arguments or saved state and marks the current choice.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.adapter.CryptoSelectAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.CryptoCurrency;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.Currency;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_crypto_select)
public class FragmentCryptoSelect extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Extra key under which returnSelectedId puts the chosen id; the receiving fragment reads it
     * from the result Intent.
     */
    public static final String SELECTED_CRYPTO_ID = "selected_crypto_id";

    @App
    RatesApplication app;

    @ViewById
    AppBarLayout appBarLayout;

    //Header view
    @ViewById
    ImageView btnMenu;
    @ViewById
    ImageView btnBack;
    @ViewById
    TextView  title;
    @ViewById
    ImageView btnCommand;

    @ViewById
    View       searchHolder;
    @ViewById
    EditText   search;
    @ViewById
    View       btnSearchClear;
    @ViewById
    View       listHeader;

    @ViewById
    ImageView delete;
    @ViewById
    ImageView logo;
    @ViewById
    ImageView drag;
    @ViewById
    TextView  code;
    @ViewById
    TextView  name;
    @ViewById
    View      selected;

    @ViewById
    RecyclerView listCurrencies;

    /**
     * Id of the crypto currency currently chosen, or null when none is chosen; null turns on the
     * header row's selected mark, and the value is handed to the adapter along with the items.
     */
    @FragmentArg
    @InstanceState
    String selectedCurrencyId;

    @Bean
    CryptoSelectAdapter adapter;

    /**
     * Whenever scrolling changes state, focus moves to the list; if that takes focus from the
     * search field, onSearchFocusChanged hides the keyboard. The null check covers calls after the
     * view fields have been cleared.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (listCurrencies != null) {
                listCurrencies.requestFocus();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Added on each resume and removed on each pause, so the listener is registered once and
        // only while the fragment is in the foreground.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    }

    @AfterViews
    void setupViews() {
        // The title resource is formatted with the screen title, upper-cased as a whole, and then
        // parsed as HTML so any markup in it is rendered.
        title.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.currency_select_title)).toUpperCase()));
        btnMenu.setVisibility(View.GONE);
        btnCommand.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        // The back arrow replaces the menu and command buttons; it and the early exit below both
        // leave through the activity's onBackPressed.
        btnBack.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        // With no currencies or no crypto rates there is nothing to show or pick, so the screen
        // closes at once and the list is never built.
        if (settingsManager.getCurrencies().isEmpty() || settingsManager.getCryptoCurrencyRates().isEmpty())
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        else {
            populateList();

            listCurrencies.addOnScrollListener(scrollListener);

            // Starting with focus on the list keeps it off the search field, so the keyboard is
            // not raised and the search hint stays visible.
            listCurrencies.requestFocus();
        }
    }

    /**
     * Rebuilds the header row and the adapter contents from scratch on each call; it reads the
     * current search text, so it must run again whenever that text changes.
     */
    private void populateList() {
        // The header row always shows the currency with id 6; its delete and drag controls are
        // hidden, and its selected mark is on only when no crypto id is chosen.
        Currency currency = app.getCurrencyById(6);
        delete.setVisibility(View.GONE);
        code.setText(currency.getCode());
        name.setText(currency.getName());
        // The logo URL is the base address with the currency's image path appended, and the image
        // is scaled to a square of currency_logo_size pixels.
        Picasso.with(logo.getContext())
                .load("https://api.example" + currency.getImg())
                .resize(getResources().getDimensionPixelSize(R.dimen.currency_logo_size), getResources().getDimensionPixelSize(R.dimen.currency_logo_size))
                .into(logo);
        selected.setVisibility(selectedCurrencyId == null ? View.VISIBLE : View.GONE);
        drag.setVisibility(View.GONE);

        List<CryptoCurrency> cryptoCurrencies = new ArrayList<>();
        for (CryptoCurrencyRate rate : settingsManager.getCryptoCurrencyRates()) {
            CryptoCurrency cryptoCurrency = rate.getCryptoCurrency();
            // An empty search keeps every rate's currency; otherwise a case-insensitive substring
            // match on symbol or name is needed, so "bt" keeps symbol "BTC" and "coin" keeps any
            // name containing "Coin".
            if (search.getText().toString().isEmpty())
                cryptoCurrencies.add(cryptoCurrency);
            else {
                if (cryptoCurrency.getSymbol().toLowerCase().contains(search.getText().toString().toLowerCase()) ||
                  cryptoCurrency.getName().toLowerCase().contains(search.getText().toString().toLowerCase()))
                    cryptoCurrencies.add(cryptoCurrency);
            }
        }

        // Ascending rank order: ranks 3, 1, 2 come out as 1, 2, 3; Integer.compare cannot overflow
        // the way a subtraction of ranks could.
        Collections.sort(cryptoCurrencies, (crLeft, crRight) -> Integer.compare(crLeft.getRank(), crRight.getRank()));

        adapter.setItems(cryptoCurrencies, selectedCurrencyId);
        // Tapping a row returns that currency's id through returnSelectedId.
        adapter.setItemClickListener(item -> returnSelectedId(item.getId()));
        listCurrencies.setAdapter(adapter);
    }

    /**
     * A tap on the header row means no crypto currency, so a null id is returned.
     */
    @Click(R.id.currency)
    void selectNoCurrency() {
        returnSelectedId(null);
    }

    /**
     * Each edit refilters the list; the clear button shows only while there is text, and turns
     * INVISIBLE rather than GONE so it keeps its space.
     */
    @AfterTextChange(R.id.search)
    void onSearchTextChanged() {
        if (!search.getText().toString().isEmpty()) {
            populateList();
            btnSearchClear.setVisibility(View.VISIBLE);
        } else {
            populateList();
            btnSearchClear.setVisibility(View.INVISIBLE);
        }
    }

    @EditorAction(R.id.search)
    void onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // 0 is EditorInfo.IME_ACTION_UNSPECIFIED, as sent for a plain Enter key; either it or the
        // search action hides the keyboard and moves focus to the list, which already reflects the
        // text.
        if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH) {
            sendToActivityAction(activity -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (listCurrencies != null) listCurrencies.requestFocus();
            });
        }
    }

    @FocusChange(R.id.search)
    void onSearchFocusChanged(View view, boolean hasFocus) {
        ((EditText) view).setHint(hasFocus ? "" : getString(R.string.search_hint));
        if (!hasFocus)
            sendToActivityAction(activity -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            });
    }

    @Click(R.id.btnSearchClear)
    void onClearSearchClick(View view) {
        // Setting empty text fires the text change handler, which already rebuilds the list and
        // hides the clear button, before the explicit rebuild on the next line.
        search.setText("");
        populateList();

        sendToActivityAction(activity -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (listCurrencies != null) listCurrencies.requestFocus();
        });
    }

    /**
     * Does nothing without a target fragment, so the screen then stays open. Otherwise the result
     * goes straight to the target's onActivityResult with RESULT_OK and its request code, and only
     * after that is back pressed; a null id means no crypto currency.
     */
    private void returnSelectedId(String selectedCurrencyId) {
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra(SELECTED_CRYPTO_ID, selectedCurrencyId);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }
    }

    @Override
    public void sendAnalytics() {
        // Reports this screen to the application's analytics.
        app.sendAnalyticsScreen(this);
    }
}
