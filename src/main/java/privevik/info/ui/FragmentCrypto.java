/*
 * Shows a searchable, sortable list of crypto currency rates on a screen with a collapsing
 * toolbar. The presenter loads data and calls back into the ICryptoView methods at the bottom;
 * those store the list in the settings manager's cache and mark it loaded. showRates then rebuilds
 * the adapter's contents from that cache, applying the favorites toggle, the search text and the
 * persisted sort order. The sort panel opens and closes with animations, and the toolbar title
 * fades as the app bar scrolls. Listeners are attached in onResume and removed in onPause, and the
 * presenter is bound from setupViews until onDestroyView.
 */
package privevik.info.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.CryptoRatesAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoSortOrder;
import privevik.info.model.base.Settings;
import privevik.info.mvp.contracts.CryptoContract;
import privevik.info.mvp.presenters.CryptoPresenter;
import privevik.info.ui.base.BaseRatesFragment;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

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
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_crypto)
public class FragmentCrypto extends BaseRatesFragment implements AppBarLayout.OnOffsetChangedListener,
                                                                 SwipeRefreshLayout.OnRefreshListener,CryptoContract.ICryptoView {

    /**
     * Used for the settings manager inside filterAndSortRates and showRates(List), and for
     * analytics.
     */
    @App
    RatesApplication                      app;
    @ViewById
    AppBarLayout                          appBarLayout;
    @ViewById
    TextView                              titleView;
    @ViewById
    ImageView                             menuButton;
    @ViewById
    ImageView                             titleIcon;
    @ViewById
    ImageView                             favoriteButton;
    @ViewById
    View                                  headerView;
    @ViewById
    EditText                              searchField;
    @ViewById
    View                                  searchClearView;
    @ViewById
    View                                  toolbarSpacer;
    @ViewById
    RecyclerView                          ratesList;
    @ViewById
    SwipeRefreshLayout                    refreshLayout;
    @ViewById
    FloatingActionButton                  fab;
    @ViewById
    View                                  sortPanel;
    @ViewById
    View                                  loadingView;
    @ViewById
    TextView                              sortHeader;
    @ViewById
    ImageView                             sortIndicator;
    @ViewById
    View                                  sortContainer;
    @ViewById
    ImageView                             popularityUpIcon;
    @ViewById
    ImageView                             popularityDownIcon;
    @ViewById
    ImageView                             nameUpIcon;
    @ViewById
    ImageView                             nameDownIcon;
    @ViewById
    ImageView                             priceUpIcon;
    @ViewById
    ImageView                             priceDownIcon;
    @Bean
    CryptoRatesAdapter                    ratesAdapter;
    /**
     * Bound in setupViews and unbound in onDestroyView; its results come back through showCrypto,
     * clearAndShowCrypto and the progress callbacks.
     */
    @Bean
    CryptoPresenter presenter;
    /**
     * Emptied by clearAndShowCrypto; the displayed list is built from the settings manager's
     * cache, not from this field.
     */
    private ArrayList<CryptoCurrencyRate> rates;

    public FragmentCrypto() {
        // Created here so clearAndShowCrypto can call clear before any data arrives.
        rates = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
        refreshLayout.setOnRefreshListener(this);
        // setupLists has already added this listener; removing it first keeps it registered once,
        // so each scroll event is handled once.
        ratesList.removeOnScrollListener(scrollListener);
        ratesList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        // Mirrors onResume, so a paused fragment gets no offset, refresh or scroll callbacks.
        appBarLayout.removeOnOffsetChangedListener(this);
        refreshLayout.setOnRefreshListener(null);
        ratesList.removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unbinding stops presenter callbacks from touching views that are being destroyed.
        if (presenter!=null)presenter.disconnectView();
        super.onDestroyView();
    }

    @AfterViews
    void setupViews() {
        // Bound before the load below, so onRefresh's presenter call has a view to report to.
        presenter.connectView(this);
        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.crypto_rates_title).toUpperCase())));
        menuButton.setOnClickListener(view -> sendToActivityAction(ActivityMain::openMenu));
        // The icon reflects the persisted favorites-only flag.
        favoriteButton.setImageDrawable(getResources().getDrawable(settingsManager.getSettings().isShowFavoriteCrypto() ? R.drawable.ic_toolbar_favorite_on
                : R.drawable.ic_toolbar_favorite_off));
        favoriteButton.setOnClickListener(view -> {
            // The flag is flipped and persisted first, then the icon is reread from settings and
            // the list is refiltered with the new value.
            settingsManager.persistSettings(settings -> settings.setShowFavoriteCrypto(!settings.isShowFavoriteCrypto()));
            ((ImageView) view).setImageDrawable(getResources()
                                                        .getDrawable(settingsManager.getSettings().isShowFavoriteCrypto() ? R.drawable.ic_toolbar_favorite_on
                                                                : R.drawable.ic_toolbar_favorite_off));
            showRates();
        });
        hideErrors();
        // The retry action on the error view simply reruns onRefresh.
        setupErrorAction(getString(R.string.error_on_loading_action_text), view -> onRefresh());
        sortPanel.setVisibility(View.GONE);
        // A tap on the panel behind the options goes to onSortOptionClick with the panel's id,
        // which matches no sort case, so it only collapses the panel and redraws.
        sortPanel.setOnClickListener(this::onSortOptionClick);
        sortContainer.setVisibility(View.GONE);
        searchField.setSingleLine();
        // The search key is handled in onSearchEditorAction, which only hides the keyboard;
        // filtering happens as the text changes.
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setupLists();
        // Rates already loaded in this session are redrawn from the cache. Otherwise they are
        // fetched when a network is available. Offline, cached data is shown only if both the
        // crypto and the currencies caches are non-empty; if not, the error state is shown.
        if (settingsManager.isCryptoCurrencyRatesLoaded()) showRates();
        else {
            if (isNetworkAvailable()) onRefresh();
            else {
                if (!settingsManager.getCryptoCurrencyRates().isEmpty() && !settingsManager.getCurrencies().isEmpty()) {
                    showRates();
                    showConnectionError();
                } else showErrors();
            }
        }
    }

    @Override
    public void setupLists() {
        // Each favorite toggle in the adapter persists the full id list it passes here.
        ratesAdapter.setFavoriteChangeListener(new CryptoRatesAdapter.OnFavoriteChangeListener() {
            @Override
            public void onFavoriteChange(List<String> arrayList) {
                settingsManager.persistSettings(settings -> settings.setFavoriteCryptoCurrencies(arrayList));
            }

            @Override
            public void loaNextPage(int currentPage) {
                rates.size();
            }
        });
        // The ad placeholder opens the purchases screen on top of the current one.
        ratesAdapter.setOnAdPlaceholderClickListener(() -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));
        ratesList.setAdapter(ratesAdapter);
        ratesList.addOnScrollListener(scrollListener);
        ratesList.requestFocus();
        // Draws the sort arrows and header from the persisted order before any data is shown.
        showSort();
    }

    /**
     * Shared by setupLists, onResume and onPause; the same instance must be used so remove calls
     * match add calls.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (ratesList != null && ratesList.getAdapter() != null) {
                ((CryptoRatesAdapter) ratesList.getAdapter()).mItemManger.closeAllItems();
                ratesList.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy below zero shows the button and dy above zero hides it; the visibility checks
            // avoid calling show or hide again on every scroll event.
            if (dy <0 && fab!=null&&fab.getVisibility()==View.GONE){
                fab.show();
            }else if (dy >0 &&fab!=null&&fab.getVisibility()==View.VISIBLE){
                fab.hide();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Offline, nothing is loaded; the spinner is stopped and the connection error shown
        // instead.
        if (!isNetworkAvailable()) {
            showConnectionError();
            hideLoading();
        } else {
            super.onRefresh();
            searchField.setEnabled(false);
            // Clearing the text fires onSearchTextChanged, which redraws the cached list
            // unfiltered and hides the clear button.
            searchField.setText("");
            searchField.setEnabled(true);
            // The loading view and the button stay hidden until hideProgressDialog shows them
            // again.
            loadingView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            ratesList.requestFocus();
            loadRates();
        }
    }

    private void loadRates() {
        // Results are delivered later through showCrypto or clearAndShowCrypto.
        presenter.loadCurrencies();
    }

    /**
     * A rate is kept when favorites-only is off or its id is in the favorites list, and the search
     * text is empty or is found, case-insensitively, in the currency's name or symbol; a null
     * search field keeps nothing. Example: the query "bt" keeps a rate whose symbol is "BTC".
     */
    private List<CryptoCurrencyRate> filterAndSortRates() {
        List<CryptoCurrencyRate> filtered = ListUtils.filter(app.getSettingsManager().getCryptoCurrencyRates(),
                                                             value -> (!app.getSettingsManager().getSettings().isShowFavoriteCrypto()
                                                                             || app.getSettingsManager().getSettings().getFavoriteCryptoCurrencies()
                                                                             .contains(value.getCryptoCurrency().getId()))
                                                                     && searchField != null && (searchField.getText().toString().isEmpty() || (value
                .getCryptoCurrency().getName().toLowerCase().contains(searchField.getText().toString().toLowerCase())
                || value.getCryptoCurrency().getSymbol().toLowerCase().contains(searchField.getText().toString().toLowerCase()))));
        switch (app.getSettingsManager().getSettings().getCryptoSortOrder()) {
            case POPULARITY_UP:
                // POPULARITY_UP puts the largest market cap first: caps 10 and 5 give -1 for 10
                // before 5, so the order is 10, 5.
                Collections.sort(filtered, (price1, price2) -> price2.getMarketCapUsd() < price1.getMarketCapUsd()
                        ? -1
                        : price2.getMarketCapUsd() == price1.getMarketCapUsd() ? 0 : 1);
                break;
            case NAME_UP:
                // Name orders compare symbols, not names.
                Collections.sort(filtered,
                                 (price1, price2) -> price1.getCryptoCurrency().getSymbol().compareTo(price2.getCryptoCurrency().getSymbol()));
                break;
            case NAME_DOWN:
                Collections.sort(filtered,
                                 (price1, price2) -> price2.getCryptoCurrency().getSymbol().compareTo(price1.getCryptoCurrency().getSymbol()));
                break;
            case PRICE_UP:
                Collections.sort(filtered, (price1, price2) -> Double.compare(price1.getPriceUsd(), price2.getPriceUsd()));
                break;
            case PRICE_DOWN:
                Collections.sort(filtered, (price1, price2) -> Double.compare(price2.getPriceUsd(), price1.getPriceUsd()));
                break;
            default:
                // Reached for POPULARITY_DOWN and any other order: ascending market cap, so caps
                // 10 and 5 become 5, 10.
                Collections.sort(filtered, (price1, price2) -> price1.getMarketCapUsd() < price2.getMarketCapUsd()
                        ? -1
                        : price1.getMarketCapUsd() == price2.getMarketCapUsd() ? 0 : 1);
                break;
        }
        return filtered;
    }

    @Override
    public void showRates() {
        // The adapter gets the favorites list and flag so it can mark rows, plus adStart from the
        // base class.
        ratesAdapter.setData(filterAndSortRates(),
                             settingsManager.getSettings().getFavoriteCryptoCurrencies(),
                             settingsManager.getSettings().isShowFavoriteCrypto(),
                             adStart);
    }

    /**
     * Marking the rates loaded lets a later setupViews redraw from the cache instead of fetching
     * again.
     */
    public void showRates(List<CryptoCurrencyRate> newRates) {
        settingsManager.setCryptoCurrencyRatesLoaded();
        app.getSettingsManager().setCryptoCurrencyRates(newRates);
        ratesList.requestFocus();
        showRates();
    }

    @Override
    public void showSort() {
        Settings settings = settingsManager.getSettings();
        // Each pair of arrows is drawn only for the active criterion, one on and one off; inactive
        // criteria get null images. Example: NAME_DOWN gives name up = ic_sort_up_off and name
        // down = ic_sort_down_on, and all four other arrows null.
        popularityUpIcon.setImageDrawable(settings.getCryptoSortOrder() == CryptoSortOrder.POPULARITY_UP ? getResources().getDrawable(R.drawable.ic_sort_up_on)
                : (settings.getCryptoSortOrder() == CryptoSortOrder.POPULARITY_DOWN ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null));
        popularityDownIcon.setImageDrawable(settings.getCryptoSortOrder() == CryptoSortOrder.POPULARITY_UP ? getResources().getDrawable(R.drawable.ic_sort_down_off)
                : (settings.getCryptoSortOrder() == CryptoSortOrder.POPULARITY_DOWN ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null));
        nameUpIcon.setImageDrawable(settings.getCryptoSortOrder() == CryptoSortOrder.NAME_UP ? getResources().getDrawable(R.drawable.ic_sort_up_on)
                : (settings.getCryptoSortOrder() == CryptoSortOrder.NAME_DOWN ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null));
        nameDownIcon.setImageDrawable(settings.getCryptoSortOrder() == CryptoSortOrder.NAME_UP ? getResources().getDrawable(R.drawable.ic_sort_down_off)
                : (settings.getCryptoSortOrder() == CryptoSortOrder.NAME_DOWN ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null));
        priceUpIcon.setImageDrawable(settings.getCryptoSortOrder() == CryptoSortOrder.PRICE_UP ? getResources().getDrawable(R.drawable.ic_sort_up_on)
                : (settings.getCryptoSortOrder() == CryptoSortOrder.PRICE_DOWN ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null));
        priceDownIcon.setImageDrawable(settings.getCryptoSortOrder() == CryptoSortOrder.PRICE_UP ? getResources().getDrawable(R.drawable.ic_sort_down_off)
                : (settings.getCryptoSortOrder() == CryptoSortOrder.PRICE_DOWN ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null));
        sortHeader.setText(Html.fromHtml(getString(R.string.currency_rates_sort_header,
                                                   getString(CryptoSortOrder.getSortName(settingsManager.getSettings().getCryptoSortOrder())))));
        // The single indicator next to the header shows only the direction of the active order.
        switch (settings.getCryptoSortOrder()) {
            case POPULARITY_DOWN:
            case NAME_DOWN:
            case PRICE_DOWN:
                sortIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down_on));
                break;
            case NAME_UP:
            case PRICE_UP:
            case POPULARITY_UP:
                sortIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up_on));
                break;
            default:
                sortIndicator.setImageDrawable(null);
                break;
        }
    }

    @Click(R.id.buttonCalculator)
    void openCalculator() {
        sendToActivityAction(main -> main.showFragment(FragmentCalculatorCrypto_.builder().build()));
    }

    /**
     * The list is refiltered for queries of two or more characters and when the field is emptied;
     * a single character only shows the clear button. Example: typing "b" then "bt" refilters
     * once, on "bt".
     */
    @AfterTextChange(R.id.searchField)
    void onSearchTextChanged() {
        if (!searchField.getText().toString().isEmpty()) {
            if (2 <= searchField.getText().toString().length()) {
                showRates();
            }
            searchClearView.setVisibility(View.VISIBLE);
        } else {
            showRates();
            searchClearView.setVisibility(View.INVISIBLE);
        }
    }

    @EditorAction(R.id.searchField)
    void onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL also covers the Enter key of a hardware keyboard.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(v);
        }
    }

    @FocusChange(R.id.searchField)
    void onSearchFocusChange(View v, boolean hasFocus) {
        ((EditText) v).setHint(hasFocus ? "" : getString(R.string.search_hint));
        if (!hasFocus) hideKeyboard(v);
    }

    @Click(R.id.searchClearView)
    void onSearchClearClick(View v) {
        // Setting empty text fires onSearchTextChanged, which restores the full list and hides
        // this button.
        searchField.setText("");
        hideKeyboard(v);
    }

    /**
     * Runs through the activity because the input method service comes from it.
     */
    private void hideKeyboard(View v) {
        sendToActivityAction(main -> {
            InputMethodManager inputMethodManager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null&&v!=null) inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Moving focus to the list takes it from the search field, which fires
            // onSearchFocusChange and restores the hint.
            if (ratesList!=null)ratesList.requestFocus();
        });
    }

    @Click(R.id.sortHeader)
    void expandSortPanel() {
        // Without a context or the sort views there is nothing to animate, so the click is
        // ignored.
        if (!isContextExists()||sortContainer==null||sortPanel==null)return;
        sendToActivityAction(main -> {
            Animation expandAnim = AnimationUtils.loadAnimation(main, R.anim.sort_expand);
            expandAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The container is made visible when the animation starts so the expansion is
                    // seen, not only its end state.
                    if (sortContainer!=null)sortContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (sortContainer!=null)sortContainer.startAnimation(expandAnim);
            // The button is hidden while the options cover the list; the collapse in
            // onSortOptionClick shows it again.
            RatesUtils.smoothHideView(fab);
            if (sortPanel!=null)sortPanel.setVisibility(View.VISIBLE);
        });
    }

    @Click({R.id.sortPopularity, R.id.sortName, R.id.sortPrice})
    public void onSortOptionClick(View view) {
        sendToActivityAction(main -> {
            Animation collapseAnim = AnimationUtils.loadAnimation(main, R.anim.sort_collapse);
            collapseAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Clearing the panel's click listener while collapsing stops extra taps from
                    // starting another collapse; the end callback restores it.
                    if (sortPanel!=null)sortPanel.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (sortContainer!=null)sortContainer.setVisibility(View.GONE);
                    if (sortPanel!=null){
                        sortPanel.setVisibility(View.GONE);
                        sortPanel.setOnClickListener(view1 -> onSortOptionClick(view1));
                    }
                    RatesUtils.smoothShowView(fab);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (sortContainer!=null)sortContainer.startAnimation(collapseAnim);
        });
        // Popularity and name start at UP when chosen from another criterion, price at DOWN;
        // tapping the active one flips its direction. Example: from NAME_UP, tapping price gives
        // PRICE_DOWN, and tapping it again gives PRICE_UP.
        switch (view.getId()) {
            case R.id.sortPopularity:
                settingsManager.persistSettings(settings -> settings.setCryptoSortOrder(settings.getCryptoSortOrder() == CryptoSortOrder.POPULARITY_UP
                                                                                        ? CryptoSortOrder.POPULARITY_DOWN
                                                                                        : CryptoSortOrder.POPULARITY_UP));
                break;
            case R.id.sortName:
                settingsManager.persistSettings(settings -> settings.setCryptoSortOrder(settings.getCryptoSortOrder() == CryptoSortOrder.NAME_UP
                                                                                        ? CryptoSortOrder.NAME_DOWN
                                                                                        : CryptoSortOrder.NAME_UP));
                break;
            case R.id.sortPrice:
                settingsManager.persistSettings(settings -> settings.setCryptoSortOrder(settings.getCryptoSortOrder() == CryptoSortOrder.PRICE_DOWN
                                                                                        ? CryptoSortOrder.PRICE_UP
                                                                                        : CryptoSortOrder.PRICE_DOWN));
                break;
        }
        // Arrows and list are redrawn right away, while the collapse animation is still running.
        showSort();
        showRates();
    }

    @Override
    public boolean onBackPressed() {
        // An open sort panel is closed by back, and the event is consumed.
        if (sortPanel != null && sortPanel.getVisibility() == View.VISIBLE) {
            onSortOptionClick(sortPanel);
            return true;
        } else return super.onBackPressed();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded.
        refreshLayout.setEnabled(verticalOffset == 0);
        float maxDelta = getResources().getDimension(R.dimen.tool_bar_height);
        // delta is how much of the app bar is still visible beyond the spacer. With maxDelta 56,
        // delta from 56 down to 28 fades the title from alpha 255 to 0 (42 gives 127).
        float delta = appBarLayout.getHeight() - toolbarSpacer.getHeight() + verticalOffset;
        if (delta <= maxDelta && delta >=maxDelta/2) {
            titleView.setTextColor(titleView.getTextColors().withAlpha((int) (255 * (delta - maxDelta * 0.5) / (maxDelta/2))));
        } else if (delta < maxDelta/2 && delta >= 0) {
            // Below half the height the title fades back in: delta 14 gives 255 - 127 = 128, and
            // delta 0 gives 255; only in this band does tapping the title open currency selection.
            titleView.setTextColor(titleView.getTextColors().withAlpha(255 - (int) (255 * delta / (maxDelta/2))));
            titleView.setOnClickListener(view -> sendToActivityAction(main -> main.showCurrencySelect(settingsManager.getSettings().getSelectedCurrencyId(),
                                                                                                      false,
                                                                                                      1)));
        } else {
            // Outside both bands the title is fully opaque and has no click action.
            titleView.setTextColor(titleView.getTextColors().withAlpha(255));
            titleView.setOnClickListener(null);
        }
    }

    @Override
    public void sendAnalytics() {
        app.sendAnalyticsScreen(this);
        // The current sort order is sent as a custom value alongside the screen event.
        app.sendAnalyticsCustomInfo(getString(R.string.firebase_crypto_name),
                                    getString(R.string.firebase_crypto_value, settingsManager.getSettings().getCryptoSortOrder()));
    }

    @Override
    public void showCrypto(List<CryptoCurrencyRate> mCryptoCurrencies) {
        showRates(mCryptoCurrencies);
    }

    @Override
    public void clearAndShowCrypto(List<CryptoCurrencyRate> mCryptoCurrencies) {
        // Empties the local list; display still comes from the cache that showRates(List)
        // replaces.
        rates.clear();
        showRates(mCryptoCurrencies);
    }

    @Override
    public void showError(String message) {
        // The message is not shown; the base class's generic error state is used.
        super.showErrors();
    }

    @Override
    public void showProgressDialog() {
        showLoading();
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
        // Restores the loading view and button that onRefresh hid at the start of a load.
        loadingView.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList() {

    }
    @Override
    public void showPinned() {

    }
}
