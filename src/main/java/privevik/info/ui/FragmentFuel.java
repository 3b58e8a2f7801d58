/*
 * Shows fuel prices of gas stations in one selected state, either one fuel per row or, when an
 * extra fuel type is set in settingsManager, a main and an extra price paired per company.
 * onRefresh connects FuelPresenter and asks it to load currencies, and the presenter answers
 * through showFuelRates, showError and hideProgressDialog. Each rebuild reads rates, the state,
 * favourites, sort order and search text from settingsManager and the search field. showRates
 * chains showPinned, showSort and a posted showList, and favourite toggles, sort taps and search
 * edits end by calling one of these again. Pickers opened with request codes 4, 5 and 6 come back
 * through onActivityResult, and the app bar offset drives the title fade, search box animation and
 * pull-to-refresh.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.FuelRatesAdapter;
import privevik.info.adapter.FuelRatesDoubleAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.FuelRateDouble;
import privevik.info.model.base.FuelSortOrder;
import privevik.info.model.base.FuelType;
import privevik.info.mvp.contracts.FuelContract;
import privevik.info.mvp.presenters.FuelPresenter;
import privevik.info.ui.base.BaseRatesFragment;
import privevik.info.ui.widgets.PinnedFuelMinMax;
import privevik.info.ui.widgets.PinnedFuelType;
import privevik.info.ui.widgets.PinnedLocation;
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

/**
 * Acts as its own listener for app bar offsets and pull-to-refresh, and as the view side of
 * FuelContract, so FuelPresenter reports results back through showFuelRates, showError and
 * hideProgressDialog.
 */
@EFragment(R.layout.fragment_fuel)
public class FragmentFuel extends BaseRatesFragment implements AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, FuelContract.IFuelView {
    /**
     * Column header title: it holds the price label in single mode and the main fuel name in
     * paired mode, where secondaryHeaderTitle takes the extra fuel name.
     */
    @ViewById TextView headerTitle;
    @ViewById TextView secondaryHeaderTitle;
    /**
     * Each column has an up/down pair in the sort panel and an arrow in the header, and showSort
     * redraws all of them together from the persisted sort order.
     */
    @ViewById ImageView nameUpArrow;
    @ViewById ImageView nameDownArrow;
    @ViewById ImageView nameHeaderArrow;
    @ViewById ImageView priceUpArrow;
    @ViewById ImageView priceDownArrow;
    @ViewById ImageView priceHeaderArrow;
    @ViewById ImageView extraPriceUpArrow;
    @ViewById ImageView extraPriceDownArrow;
    @ViewById ImageView extraPriceHeaderArrow;
    /**
     * Single-mode adapter, created once in setupLists and reused by each showList; paired mode
     * builds a fresh FuelRatesDoubleAdapter instead.
     */
    FuelRatesAdapter ratesAdapter;

    /**
     * Connected to this view in onRefresh and disconnected in onDestroyView.
     */
    @Bean FuelPresenter fuelPresenter;
    @App RatesApplication app;

    @ViewById AppBarLayout appBar;
    @ViewById FloatingActionButton fab;
    @ViewById RecyclerView recyclerView;
    @ViewById SwipeRefreshLayout swipeRefresh;
    @ViewById TextView toolbarTitle;
    @ViewById ImageView menuButton;
    @ViewById ImageView headerIcon;
    @ViewById ImageView favoriteButton;
    @ViewById PinnedFuelType pinnedFuelType;
    @ViewById PinnedLocation pinnedLocation;
    @ViewById PinnedFuelMinMax pinnedMinMax;
    @ViewById FrameLayout searchContainer;
    @ViewById EditText searchEdit;
    @ViewById View searchOverlay;
    @ViewById View sortOverlay;
    @ViewById View contentPanel;
    @ViewById TextView sortHeaderText;
    @ViewById ImageView sortIcon;
    @ViewById View collapsingBlock;
    @ViewById View sortPanel;
    @ViewById View sortDivider;
    @ViewById View extraSortSection;
    @ViewById View singleSortSection;
    @ViewById TextView priceSortLabel;
    @ViewById TextView extraSortLabel;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // On every scroll state change, closes any swiped-open rows and gives focus back to the
        // list. The cast follows the same test showList uses to choose its adapter: no extra type
        // means FuelRatesAdapter, otherwise FuelRatesDoubleAdapter.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (FragmentFuel.this.recyclerView != null && FragmentFuel.this.recyclerView.getAdapter() != null) {
                if (settingsManager.getSelectedFuelTypeExtra() == null) {
                    ((FuelRatesAdapter) FragmentFuel.this.recyclerView.getAdapter()).mItemManger
                            .closeAllItems();
                } else {
                    ((FuelRatesDoubleAdapter) FragmentFuel.this.recyclerView.getAdapter()).mItemManger
                            .closeAllItems();
                }
                FragmentFuel.this.recyclerView.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // An upward scroll (negative dy) reveals a hidden sort button and a downward scroll
            // hides a visible one. The visibility checks keep show and hide from being called
            // again while the button is already in that state.
            if (dy < 0 && fab != null && fab.getVisibility() == View.GONE) {
                FragmentFuel.this.fab.show();
            } else if (dy > 0 && fab != null && fab.getVisibility() == View.VISIBLE) {
                FragmentFuel.this.fab.hide();
            }
        }
    };

    /**
     * Listeners are attached only while the fragment is resumed and are removed in onPause. The
     * scroll listener is removed before it is added, so a repeated onResume or an earlier
     * setupLists never registers it twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
        swipeRefresh.setOnRefreshListener(null);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroyView() {
        // Detaches this view from the presenter before the base class tears down the views;
        // onRefresh connects it again.
        fuelPresenter.disconnectView();
        super.onDestroyView();
    }

    /**
     * Runs once the injected views exist. It wires the toolbar buttons, hides errors, starts with
     * the sort panel closed and then picks the first screen. Loaded rates are shown at once.
     * Otherwise, with a network, a refresh starts. Without a network, cached data is shown with a
     * connection error, but only when currencies, states, fuel types and rates are all non-empty.
     * In any other case the error view appears.
     */
    @AfterViews
    void setupViews() {
        menuButton.setOnClickListener(v -> sendToActivityAction(ActivityMain::openMenu));
        // The icon starts out matching the persisted favourites filter.
        favoriteButton.setImageDrawable(
                getResources().getDrawable(settingsManager.getSettings().isShowFavoriteGasStations()
                        ? R.drawable.ic_toolbar_favorite_on
                        : R.drawable.ic_toolbar_favorite_off));
        // Flips the favourites filter and reads the persisted value back to choose the icon. It
        // then rebuilds the list so the filter takes effect at once.
        favoriteButton.setOnClickListener(v -> {
            settingsManager.persistSettings(s -> s.setShowFavoriteGasStations(!s.isShowFavoriteGasStations()));
            ((ImageView) v).setImageDrawable(getResources()
                    .getDrawable(settingsManager.getSettings().isShowFavoriteGasStations()
                            ? R.drawable.ic_toolbar_favorite_on
                            : R.drawable.ic_toolbar_favorite_off));
            showList();
        });

        hideErrors();
        // The error action retries by running the same refresh as a pull gesture.
        setupErrorAction(getString(R.string.error_on_loading_action_text), v -> onRefresh());

        // The sort panel and its dimming overlay start hidden. A tap on the overlay goes through
        // onSortOptionClick, like a tap on a panel item.
        sortOverlay.setVisibility(View.GONE);
        sortOverlay.setOnClickListener(this::onSortOptionClick);
        sortPanel.setVisibility(View.GONE);
        // A single line with the search IME action makes the keyboard's action key arrive in
        // onSearchEditorAction.
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        setupLists();
        if (settingsManager.isFuelRatesLoaded()) {
            showRates();
        } else if (isNetworkAvailable()) {
            onRefresh();
        } else if (!settingsManager.getCurrencies().isEmpty()
                && !settingsManager.getFuelStates().isEmpty()
                && !settingsManager.getFuelTypes().isEmpty()
                && !settingsManager.getFuelRates().isEmpty()) {
            showRates();
            showConnectionError();
        } else {
            showErrors();
        }
    }

    /**
     * Returns early when no context exists. It keeps an existing single-mode adapter and sets the
     * ad placeholder listener again, which opens the purchases screen. It also registers the
     * scroll listener again without creating a duplicate.
     */
    @Override
    public void setupLists() {
        if (!isContextExists()) {
            return;
        }
        if (ratesAdapter == null) {
            ratesAdapter = new FuelRatesAdapter();
        }
        ratesAdapter.setOnAdPlaceholderClickListener(() ->
                sendToActivityAction(activity -> activity.putFragmentOnTop(FragmentSettingsPurchases_.builder().build()))
        );
        recyclerView.setAdapter(ratesAdapter);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.requestFocus();
    }

    /**
     * Connects the presenter first, even when offline, so the view is attached before any load can
     * start. Without a network it only reports the connection error and stops the spinner.
     * Otherwise it clears the search text so the next list is unfiltered, and hides the content
     * panel and sort button until showFuelRates brings them back. Loading then starts with
     * currencies.
     */
    @Override
    public void onRefresh() {
        fuelPresenter.connectView(this);
        if (!isNetworkAvailable()) {
            showConnectionError();
            hideLoading();
            return;
        }
        super.onRefresh();
        searchEdit.setEnabled(false);
        searchEdit.setText("");
        searchEdit.setEnabled(true);
        contentPanel.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        requestCurrencies();
        recyclerView.requestFocus();
    }

    private void requestCurrencies() {
        fuelPresenter.loadCurrencies();
    }

    @Override
    public void showFuelRates(List<FuelRate> fuels) {
        // Called by the presenter on success. It rebuilds pinned widgets, sort controls and the
        // list through showRates, then stops the spinner and restores the panel and sort button
        // that onRefresh hid.
        showRates();
        hideLoading();
        contentPanel.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }

    @Override
    public void showError(String message) {
        // A null or empty message falls back to the default error view.
        if (message != null && !message.isEmpty()) {
            showErrors(message);
        } else {
            showErrors();
        }
    }

    /**
     * Refreshes the pinned widgets and sort labels straight away. The ad position and the list
     * rebuild are posted to the recycler's queue, so they run after its pending work. The row
     * height passed to setAdStart is the logo size plus twice the medium padding plus twice the
     * card elevation; for example 48, 16 and 2 give 48 + 32 + 4 = 84 pixels.
     */
    @Override
    public void showRates() {
        if (!isContextExists()) {
            return;
        }
        showPinned();
        showSort();
        recyclerView.post(() -> sendToActivityAction(activity -> {
            setAdStart(recyclerView, contentPanel,
                    getResources().getDimension(R.dimen.bank_logo_size)
                    + 2 * getResources().getDimension(R.dimen.padding_medium)
                    + 2 * getResources().getDimension(R.dimen.card_elevation));
            showList();
        }));
    }

    /**
     * Binds the pinned widgets to the current settings. Each click opens a picker through the
     * activity, using the request code that onActivityResult matches: 6 for location, 4 for the
     * main fuel type, 5 for the extra fuel type.
     */
    @Override
    public void showPinned() {
        if (!isContextExists()) {
            return;
        }
        pinnedLocation.setStateLocation(app.getStateById(settingsManager.getSettings().getSelectedFuelStateId()));
        pinnedLocation.setOnClickListener(v -> sendToActivityAction(activity ->
                        activity.putFragmentOnTop(FragmentLocationSelect_.builder()
                                .selectedLocationId(settingsManager.getSettings().getSelectedFuelStateId())
                                .isStateSelect(true)
                                .build(), 6)
                )
        );

        pinnedFuelType.setFuelType(settingsManager.getSelectedFuel(),
                v -> sendToActivityAction(activity -> activity.showFuelTypeSelect(
                        settingsManager.getSelectedFuel().getFuelType(), false,
                        4)
                )
        );


        // The extra fuel type controls are bound only when the app reports the widget enabled. The
        // add-extra listener passes null as the current type when no extra is selected, so
        // getFuelType is never called on a missing value.
        if (app.isEnabledWidget()) {
            pinnedFuelType.setFuelTypeExtra(settingsManager.getSelectedFuelTypeExtra(),
                    v -> sendToActivityAction(activity -> activity.showFuelTypeSelect(
                            settingsManager.getSelectedFuelTypeExtra().getFuelType(), true,
                            5)
                    )
            );

            pinnedFuelType.setOnAddExtraClickListener(v ->
                    sendToActivityAction(activity -> activity.showFuelTypeSelect(
                            settingsManager.getSelectedFuelTypeExtra() != null
                                    ? settingsManager.getSelectedFuelTypeExtra().getFuelType()
                                    : null,
                            true,
                            5)
                    )
            );
        }

        // The min/max widget gets the selected main fuel only in single mode; with an extra type
        // it gets null here, and showList then resets it with an empty list.
        pinnedMinMax.setValues(settingsManager.getFuelRates(),
                settingsManager.getSelectedFuelTypeExtra() == null
                        ? settingsManager.getSelectedFuel()
                        : null,
                settingsManager.getSettings().getSelectedFuelStateId());
    }

    /**
     * Rebuilds the list from settingsManager on every call. With no extra fuel type, it filters
     * and sorts FuelRate rows into the reused single adapter. Otherwise it pairs the main and
     * extra rates of each company into a new double adapter. It returns early before the context,
     * adapter or header view exist.
     */
    @Override
    public void showList() {
        if (!isContextExists() || ratesAdapter == null || headerTitle == null) {
            return;
        }

        if (settingsManager.getSelectedFuelTypeExtra() == null) {
            headerTitle.setText(getString(R.string.fuel_header_price));
            // A rate stays only if it matches the selected state and passes the favourites filter
            // when that is on. It must also be from today unless outdated data is allowed, match
            // the selected fuel type and have a non-zero price. Last, its company name must
            // contain the search text, ignoring case. For example the query "ab" keeps "Cab
            // Station", and an empty query keeps every company.
            List<FuelRate> list = ListUtils.filter(
                            settingsManager.getFuelRates(),
                            r -> r.getState() == settingsManager.getSettings().getSelectedFuelStateId()
                                    && (!settingsManager.getSettings().isShowFavoriteGasStations()
                                    || settingsManager.getSettings().getFavoriteGasStations().contains(r.getCompany().getId()))
                                    && (settingsManager.getSettings().isShowOutdatedData() || RatesUtils.isToday(r.getUpdated()))
                                    && r.getType() == settingsManager.getSelectedFuel().getFuelType()
                                    && r.getPrice() != 0
                                    && searchEdit != null
                                    && (searchEdit.getText().toString().isEmpty()
                                    || r.getCompany().getName().toLowerCase().contains(searchEdit.getText().toString().toLowerCase())))
            ;

            // Single mode has no extra column, so the PRICE_EXTRA orders and any other value fall
            // back to ascending name order.
            switch (settingsManager.getSettings().getFuelSortOrder()) {
                case NAME_UP:
                    Collections.sort(list, (o1, o2) ->
                            o1.getCompany().getName().compareTo(o2.getCompany().getName())
                    );
                    break;
                case NAME_DOWN:
                    Collections.sort(list, (o1, o2) ->
                            o2.getCompany().getName().compareTo(o1.getCompany().getName())
                    );
                    break;
                case PRICE_UP:
                    Collections.sort(list, (o1, o2) ->
                            Double.compare(o1.getPrice(), o2.getPrice())
                    );
                    break;
                case PRICE_DOWN:
                    Collections.sort(list, (o1, o2) ->
                            Double.compare(o2.getPrice(), o1.getPrice())
                    );
                    break;
                case PRICE_EXTRA_UP:
                case PRICE_EXTRA_DOWN:
                default:
                    Collections.sort(list, (o1, o2) ->
                            o1.getCompany().getName().compareTo(o2.getCompany().getName())
                    );
                    break;
            }

            // A copy of the filtered list goes to the adapter with the favourite ids, the filter
            // flag and adStart, which places the ad row.
            ratesAdapter.setData(new ArrayList<>(list), settingsManager.getSettings().getFavoriteGasStations(),
                    settingsManager.getSettings().isShowFavoriteGasStations(), adStart);
            // When a star changes, the new favourites list is persisted. If the favourites filter
            // is on, showRates runs so that a removed station leaves the list.
            ratesAdapter.setFavoriteChangeListener(favoriteList -> {
                settingsManager.persistSettings(s -> s.setFavoriteGasStations(favoriteList));
                if (settingsManager.getSettings().isShowFavoriteGasStations()) {
                    showRates();
                }
            });

            // Tapping a company opens its detail screen through the activity.
            ratesAdapter.setOnCompanyClickListener(company ->
                    sendToActivityAction(activity -> activity.showFragment(FragmentFuelCompany_.builder()
                            .company(company)
                            .build()))
            );
            // Set again on each call because paired mode may have installed a different adapter.
            recyclerView.setAdapter(ratesAdapter);
        } else {
            // In paired mode the main fuel name heads the first price column and the extra fuel
            // name heads the second.
            headerTitle.setText(settingsManager.getSelectedFuel().getName());
            secondaryHeaderTitle.setText(settingsManager.getSelectedFuelTypeExtra().getName());

            ArrayList<FuelRate> filteredList = new ArrayList<>();
            ArrayList<FuelRateDouble> list = new ArrayList<>();

            // This first pass keeps rates for the selected state, for favourites when that filter
            // is on, and for either selected type. The search text, update date and zero prices
            // are not consulted in this pass.
            for (FuelRate rate : settingsManager.getFuelRates()) {
                if (rate.getState() == settingsManager.getSettings().getSelectedFuelStateId()
                        && (!settingsManager.getSettings().isShowFavoriteGasStations()
                        || settingsManager.getSettings().getFavoriteGasStations().contains(rate.getCompany().getId()))
                        && (rate.getType() == settingsManager.getSelectedFuel().getFuelType()
                        || (settingsManager.getSelectedFuelTypeExtra() != null
                        && rate.getType() == settingsManager.getSelectedFuelTypeExtra().getFuelType()))) {
                    filteredList.add(rate);
                }
            }

            // Pair the main and extra fuel rates of the same company into one row
            for (FuelRate rate : filteredList) {
                // A main-type rate fills an existing row whose extra rate has the same company id;
                // otherwise it starts a row with only a main rate. Extra-type rates do the mirror
                // image. For example, company 7 with a main rate and then an extra rate ends in
                // one row (main, extra), while a company with only an extra rate gives (null,
                // extra).
                if (rate.getType() == settingsManager.getSelectedFuel().getFuelType()) {
                    boolean isFound = false;
                    for (FuelRateDouble r : list) {
                        // Only rows that already hold an extra rate can match here. So a second
                        // main rate for a company whose first row has no extra starts yet another
                        // row. Each rate scans all rows built so far, so the pairing work grows
                        // quadratically with the number of rates.
                        if (r.getExtraRate() != null && r.getExtraRate().getCompany().getId() == rate.getCompany().getId()) {
                            r.setMainRate(rate);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        list.add(new FuelRateDouble(rate, null));
                    }
                } else if (settingsManager.getSelectedFuelTypeExtra() != null
                        && rate.getType() == settingsManager.getSelectedFuelTypeExtra().getFuelType()) {
                    boolean isFound = false;
                    for (FuelRateDouble r : list) {
                        if (r.getMainRate() != null && r.getMainRate().getCompany().getId() == rate.getCompany().getId()) {
                            r.setExtraRate(rate);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        list.add(new FuelRateDouble(null, rate));
                    }
                }
            }
            // In paired mode the min/max widget gets an empty list and no fuel.
            pinnedMinMax.setValues(new ArrayList<>(), null,
                    settingsManager.getSettings().getSelectedFuelStateId());

            // Price orders sort on one column through compareRatesByPrice, so rows missing that
            // column come first when ascending and last when descending. Both name orders and any
            // other value use compareDoubleRates in ascending order.
            switch (settingsManager.getSettings().getFuelSortOrder()) {
                case PRICE_UP:
                    Collections.sort(list, (o1, o2) -> compareRatesByPrice(o1.getMainRate(), o2.getMainRate()));
                    break;
                case PRICE_DOWN:
                    Collections.sort(list, (o1, o2) -> compareRatesByPrice(o2.getMainRate(), o1.getMainRate()));
                    break;
                case PRICE_EXTRA_UP:
                    Collections.sort(list, (o1, o2) -> compareRatesByPrice(o1.getExtraRate(), o2.getExtraRate()));
                    break;
                case PRICE_EXTRA_DOWN:
                    Collections.sort(list, (o1, o2) -> compareRatesByPrice(o2.getExtraRate(), o1.getExtraRate()));
                    break;
                case NAME_UP:
                case NAME_DOWN:
                default:
                    Collections.sort(list, this::compareDoubleRates);
            }

            // Each paired rebuild builds a new adapter holding the rows and the favourite ids,
            // with the same persist-and-refresh listener as single mode.
            FuelRatesDoubleAdapter adapter = new FuelRatesDoubleAdapter(list,
                    settingsManager.getSettings().getFavoriteGasStations());
            adapter.setFavoriteChangeListener(favoriteList -> {
                settingsManager.persistSettings(s -> s.setFavoriteGasStations(favoriteList));
                if (settingsManager.getSettings().isShowFavoriteGasStations()) {
                    showRates();
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Redraws the sort controls from the persisted order. The extra and single sort sections are
     * both shown only when an extra fuel type is selected. A column's up arrow shows the on icon
     * when its ascending order is active, the off icon when its descending order is active, and
     * nothing while another column sorts. Down arrows are the reverse. Header arrows show a
     * direction only for the active column.
     */
    @Override
    public void showSort() {
        if (!isContextExists()) {
            return;
        }
        extraSortSection.setVisibility(
                settingsManager.getSelectedFuelTypeExtra() == null ? View.GONE : View.VISIBLE);
        singleSortSection.setVisibility(
                settingsManager.getSelectedFuelTypeExtra() != null ? View.VISIBLE : View.GONE);
        if (settingsManager.getSelectedFuelTypeExtra() != null) {
            extraSortLabel.setText(settingsManager.getSelectedFuelTypeExtra().getName());
        }
        priceSortLabel.setText(settingsManager.getSelectedFuelTypeExtra() == null
                ? getString(R.string.fuel_header_price)
                : settingsManager.getSelectedFuel().getName());

        nameUpArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.NAME_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_on)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.NAME_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_up_off)
                : null);

        nameDownArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.NAME_UP
                ? getResources().getDrawable(R.drawable.ic_sort_down_off)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.NAME_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_on)
                : null);

        priceUpArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_on)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_up_off)
                : null);

        priceDownArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_UP
                ? getResources().getDrawable(R.drawable.ic_sort_down_off)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_on)
                : null);

        extraPriceUpArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_on)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_up_off)
                : null);

        extraPriceDownArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_UP
                ? getResources().getDrawable(R.drawable.ic_sort_down_off)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_on)
                : null);

        nameHeaderArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.NAME_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_header)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.NAME_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_header)
                : null);

        priceHeaderArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_header)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_header)
                : null);

        extraPriceHeaderArrow.setImageDrawable(settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_header)
                : settingsManager.getSettings().getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_header)
                : null);

        // The header is HTML built from a format string, filled with the column title from
        // getSortTitle.
        sortHeaderText.setText(Html.fromHtml(getString(R.string.fuel_sort_header, getSortTitle(settingsManager.getSettings().getFuelSortOrder()))));

        // The overall direction icon points up for any ascending order and down for any descending
        // one, and is cleared for any other value.
        switch (settingsManager.getSettings().getFuelSortOrder()) {
            case NAME_UP:
            case PRICE_UP:
            case PRICE_EXTRA_UP:
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up_on));
                break;
            case NAME_DOWN:
            case PRICE_DOWN:
            case PRICE_EXTRA_DOWN:
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down_on));
                break;
            default:
                sortIcon.setImageDrawable(null);
        }
    }

    /**
     * Orders paired rows by company name, taken from the main rate or, when a row has none, from
     * the extra rate. Every row is created with one rate set, so one of the two is always present.
     */
    private int compareDoubleRates(FuelRateDouble o1, FuelRateDouble o2) {
        FuelRate r0 = o1.getMainRate() != null ? o1.getMainRate() : o1.getExtraRate();
        FuelRate r1 = o2.getMainRate() != null ? o2.getMainRate() : o2.getExtraRate();
        return r0.getCompany().getName().compareTo(r1.getCompany().getName());
    }

    // Missing rates are ordered before present ones
    private int compareRatesByPrice(FuelRate r1, FuelRate r2) {
        // When both rates are present, the lower price comes first; for example 45.1 against 47.9
        // gives -1. A null rate counts as lower: (null, x) gives -1, (x, null) gives 1, and (null,
        // null) or equal prices give 0.
        if(r1 != null && r2 != null && r1.getPrice() < r2.getPrice()) {
            return -1;
        } else if(r1 != null && r2 != null && r1.getPrice() > r2.getPrice()) {
            return 1;
        } else if(r1 == null) {
            return r2 == null ? 0 : -1;
        } else if(r2 == null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Gives the column title for the sort header. Price orders get the price label, or the main
     * fuel name when an extra type is set. Extra orders get the extra fuel name, or empty text
     * when no extra type exists. Name orders and any other value get the brand-name label.
     */
    private String getSortTitle(FuelSortOrder sort) {
        switch (sort) {
            case PRICE_UP:
            case PRICE_DOWN:
                return settingsManager.getSelectedFuelTypeExtra() == null
                        ? getString(R.string.fuel_header_price)
                        : settingsManager.getSelectedFuel().getName();
            case PRICE_EXTRA_UP:
            case PRICE_EXTRA_DOWN:
                return settingsManager.getSelectedFuelTypeExtra() != null
                        ? settingsManager.getSelectedFuelTypeExtra().getName()
                        : "";
            case NAME_UP:
            case NAME_DOWN:
            default:
                return getString(R.string.fuel_header_brand_name);
        }
    }

    @Click(R.id.buttonCalculator)
    void openCalculator() {
        // Opens the fuel calculator screen through the activity.
        sendToActivityAction(activity -> activity.showFragment(FragmentCalculatorFuel_.builder().build()));
    }

    /**
     * Runs after each edit of the search field, including the programmatic clears in onRefresh and
     * onSearchClearClick. It rebuilds the list with the new query and shows the search overlay
     * while the query is non-empty. An empty query makes the overlay INVISIBLE rather than GONE.
     */
    @AfterTextChange(R.id.searchEdit)
    void onSearchTextChanged() {
        if (!searchEdit.getText().toString().isEmpty()) {
            showList();
            searchOverlay.setVisibility(View.VISIBLE);
        } else {
            showList();
            searchOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @EditorAction(R.id.searchEdit)
    void onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter (IME_NULL) or the keyboard search key hides the keyboard and moves focus to the
        // list. Filtering already happened on each text change.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            sendToActivityAction(activity -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (recyclerView != null) {
                    recyclerView.requestFocus();
                }
            });
        }
    }

    /**
     * The hint is blanked while the field has focus and restored when focus leaves. Losing focus
     * also hides the keyboard.
     */
    @FocusChange(R.id.searchEdit)
    void onSearchFocusChanged(View v, boolean hasFocus) {
        ((EditText) v).setHint(hasFocus ? "" : getString(R.string.search_hint));
        if (!hasFocus) {
            sendToActivityAction(activity -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });
        }
    }

    @Click(R.id.searchClear)
    void onSearchClearClick(View v) {
        // Clearing the text fires onSearchTextChanged, which rebuilds the unfiltered list. The
        // keyboard is hidden using the clear button's window token, and focus goes back to the
        // list.
        sendToActivityAction(activity -> {
            searchEdit.setText("");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (recyclerView != null) {
                recyclerView.requestFocus();
            }
        });
    }

    @Click(R.id.fab)
    void showSortPanel() {
        // Opens the sort panel. The expand animation makes the panel visible as it starts, the
        // sort button fades out, and the overlay appears to catch taps outside the panel. Nothing
        // happens before the views exist.
        if (!isContextExists() || sortPanel == null || sortOverlay == null) {
            return;
        }
        sendToActivityAction(activity -> {
            Animation animationExpand = AnimationUtils.loadAnimation(activity, R.anim.sort_expand);
            animationExpand.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (sortPanel != null) {
                        sortPanel.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (sortPanel != null) {
                sortPanel.startAnimation(animationExpand);
            }
            RatesUtils.smoothHideView(fab);
            if (sortOverlay != null) {
                sortOverlay.setVisibility(View.VISIBLE);
            }
        });
    }

    @Click({R.id.sortName, R.id.sortPrice, R.id.sortPriceExtra, R.id.sortNameHeader, R.id.sortPriceHeader, R.id.sortPriceExtraHeader})
    public void onSortOptionClick(View v) {
        int id = v.getId();
        // Panel items and the overlayBlack id first play the collapse animation, while header ids
        // change the order without touching the panel.
        if (id == R.id.sortName || id == R.id.sortPrice || id ==R.id.sortPriceExtra
                || id == R.id.overlayBlack) {
            sendToActivityAction(activity -> {
                Animation animationExpand = AnimationUtils.loadAnimation(activity, R.anim.sort_collapse);
                animationExpand.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The overlay's listener is removed while collapsing, so repeated taps
                        // cannot start another collapse. When the animation ends, the panel and
                        // overlay are hidden, the listener is restored and the sort button
                        // returns.
                        if (sortOverlay != null) {
                            sortOverlay.setOnClickListener(null);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (sortPanel != null) {
                            sortPanel.setVisibility(View.GONE);
                        }
                        if (sortOverlay != null) {
                            sortOverlay.setVisibility(View.GONE);
                            sortOverlay.setOnClickListener(FragmentFuel.this::onSortOptionClick);
                        }
                        RatesUtils.smoothShowView(fab);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (sortPanel != null) {
                    sortPanel.startAnimation(animationExpand);
                }
            });
        }
        // Tapping the active column flips its direction, and tapping another column starts it
        // ascending. For example PRICE_UP plus sortPrice gives PRICE_DOWN, and NAME_DOWN plus
        // sortPrice gives PRICE_UP. Any other id leaves the order as it is.
        switch (id) {
            case R.id.sortName:
            case R.id.sortNameHeader:
                settingsManager.persistSettings(s -> s.setFuelSortOrder(
                        s.getFuelSortOrder() == FuelSortOrder.NAME_UP ? FuelSortOrder.NAME_DOWN : FuelSortOrder.NAME_UP));
                break;
            case R.id.sortPrice:
            case R.id.sortPriceHeader:
                settingsManager.persistSettings(s -> s.setFuelSortOrder(
                        s.getFuelSortOrder() == FuelSortOrder.PRICE_UP ? FuelSortOrder.PRICE_DOWN : FuelSortOrder.PRICE_UP));
                break;
            case R.id.sortPriceExtra:
            case R.id.sortPriceExtraHeader:
                settingsManager.persistSettings(s -> s.setFuelSortOrder(
                        s.getFuelSortOrder() == FuelSortOrder.PRICE_EXTRA_UP ? FuelSortOrder.PRICE_EXTRA_DOWN : FuelSortOrder.PRICE_EXTRA_UP));
                break;
            default:
                break;
        }
        // These run for every id, so the sort controls and the list are rebuilt even when the
        // order did not change.
        showSort();
        showRates();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the sort panel when its overlay is showing and reports the event as handled;
        // otherwise the base class decides.
        if (sortOverlay != null && sortOverlay.getVisibility() == View.VISIBLE) {
            onSortOptionClick(sortOverlay);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies picker results by request code and ignores any result other than RESULT_OK. It
        // only persists settings and does not redraw the screen.
        if (requestCode == 4
                && resultCode == Activity.RESULT_OK) {
            // Code 4, main type: the current main type is saved in oldExtraType before the new one
            // is stored. If the new main type equals the extra type, the extra takes the old main
            // type, so the two swap instead of matching.
            FuelType oldExtraType = settingsManager.getSelectedFuel().getFuelType();
            settingsManager.persistSettings(setting -> setting.setSelectedFuelType((FuelType) data.getSerializableExtra("selected_fuel_type")));
            if (settingsManager.getSelectedFuelTypeExtra() != null
                    && settingsManager.getSelectedFuel() == settingsManager.getSelectedFuelTypeExtra()) {
                settingsManager.persistSettings(setting -> setting.setSelectedFuelTypeExtra(oldExtraType));
            }
        } else if (requestCode == 5
                && resultCode == Activity.RESULT_OK) {
            // Code 5, extra type: the old extra type is saved and may be null. If the new extra
            // equals the main type, the main type takes that old extra value.
            FuelType oldExtraType = settingsManager.getSelectedFuelTypeExtra() != null
                    ? settingsManager.getSelectedFuelTypeExtra().getFuelType()
                    : null;
            settingsManager.persistSettings(setting -> setting.setSelectedFuelTypeExtra((FuelType) data.getSerializableExtra("selected_fuel_type")));
            if (settingsManager.getSettings().getSelectedFuelTypeExtra() != null
                    && settingsManager.getSettings().getSelectedFuelType() == settingsManager.getSettings().getSelectedFuelTypeExtra()) {
                settingsManager.persistSettings(setting -> setting.setSelectedFuelType(oldExtraType));
            }
            // Removing the extra type or switching to a different one resets the order to NAME_UP.
            // This way no PRICE_EXTRA order is left pointing at a column that changed or vanished.
            if (settingsManager.getSelectedFuelTypeExtra() == null
                    || oldExtraType != settingsManager.getSelectedFuelTypeExtra().getFuelType()) {
                settingsManager.persistSettings(setting -> setting.setFuelSortOrder(FuelSortOrder.NAME_UP));
            }
        } else if (requestCode == 6
                && resultCode == Activity.RESULT_OK) {
            // Code 6, location: the state id from the result becomes the selected state. When the
            // result carries no id, the current id is kept as the default.
            settingsManager.persistSettings(setting ->
                    setting.setSelectedFuelStateId(data.getIntExtra("selected_location_id",
                            setting.getSelectedFuelStateId())));
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded, which is offset 0.
        swipeRefresh.setEnabled(verticalOffset == 0);

        float toolbarHeight = getResources().getDimension(R.dimen.tool_bar_height);
        float searchHeight = getResources().getDimension(R.dimen.search_height);
        // collapsedArea is the app bar height minus collapsingBlock. Adding the negative
        // verticalOffset gives how much of that area is still visible.
        float collapsedArea = (float) appBarLayout.getHeight() - collapsingBlock.getHeight();
        float offset = collapsedArea + verticalOffset;

        float showedToolbarHeight = toolbarHeight / 2;
        // At or below half the toolbar height the title switches to the collapsed form, with fuel
        // and state names; above that point the plain section title shows.
        if (offset <= showedToolbarHeight) {
            toolbarTitle.setText(Html.fromHtml(
                    getString(R.string.fuel_rates_title_collapsed,
                            settingsManager.getSelectedFuel().getName(),
                            app.getStateById(settingsManager.getSettings().getSelectedFuelStateId().intValue()).getName())
            ));
        } else {
            toolbarTitle.setText(Html.fromHtml(
                    getString(R.string.tool_bar_title,
                            getString(R.string.fuel_rates_title).toUpperCase())
            ));
        }
        // Fade the title out and back in while the app bar collapses
        if (offset <= toolbarHeight && offset >= showedToolbarHeight) {
            // Between half and full toolbar height, alpha runs from 0 up to 255. For example, a
            // toolbar of 56 and an offset of 42 give 255 * 14 / 28 = 127, so the plain title fades
            // in as the bar expands.
            int alpha = (int)(255D * (offset - 0.5D * toolbarHeight) / showedToolbarHeight);
            toolbarTitle.setTextColor(toolbarTitle.getTextColors().withAlpha(alpha));
        } else if (offset < showedToolbarHeight && offset >= 0) {
            // Below half height, alpha falls from 255 toward 0 as offset nears half. For example,
            // offset 14 of 28 gives 255 - 127 = 128, so the collapsed title fades in as the bar
            // closes.
            int alpha = 255 - (int)(255F * offset / showedToolbarHeight);
            toolbarTitle.setTextColor(toolbarTitle.getTextColors().withAlpha(alpha));
        } else {
            // Outside both ranges, including negative offsets, the title is fully opaque and its
            // click listener is cleared.
            toolbarTitle.setTextColor(toolbarTitle.getTextColors().withAlpha(255));
            toolbarTitle.setOnClickListener(null);
        }

        // The search box animation gets the same visible offset and collapsible height.
        RatesUtils.searchAnimation(searchContainer, searchEdit, offset, collapsedArea, searchHeight);
    }

    @Override
    public void sendAnalytics() {
        // Reports the screen, then a custom event whose value is formatted from the selected fuel
        // type, state id and sort order.
        app.sendAnalyticsScreen(this);
        app.sendAnalyticsCustomInfo(getString(R.string.firebase_fuel_name),
                getString(R.string.firebase_fuel_value,
                        settingsManager.getSettings().getSelectedFuelType(),
                        settingsManager.getSettings().getSelectedFuelStateId(),
                        settingsManager.getSettings().getFuelSortOrder()));
    }
}
