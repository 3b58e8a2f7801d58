/*
 * Shows the rates of one selected currency across commercial banks, with a swipeable header
 * gallery of national, black and inter rates, a search box, a sort panel and a collapsing app bar.
 * setupViews connects the presenter and then shows stored data, shows errors when offline with
 * nothing stored, or starts a load; the presenter answers through showCurrencyRates, showError or
 * hideProgressDialog. showRates rebuilds the gallery (showPinned), the sort icons (showSort) and
 * then the filtered, sorted bank list (showList), and most user actions persist a setting through
 * settingsManager and then call one of these again. App bar, refresh and scroll listeners are
 * attached in onResume and removed in onPause, and the presenter is disconnected in onDestroyView.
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
import privevik.info.adapter.CurrencyRatesAdapter;
import privevik.info.adapter.CurrencyRatesPinnedAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CurrenciesSortOrder;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyHeaderRates;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.TransactionType;
import privevik.info.mvp.contracts.CurrencyContract;
import privevik.info.mvp.presenters.CurrencyPresenter;
import privevik.info.ui.base.BaseRatesFragment;
import privevik.info.ui.widgets.swipegallery.SwipeGalleryView;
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
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_currencies)
public class FragmentCurrencies extends BaseRatesFragment implements
        AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener,
        CurrencyRatesPinnedAdapter.OnItemClickListener, CurrencyContract.ICurrencyView {

    @ViewById
    AppBarLayout appBar;

    @ViewById
    SwipeRefreshLayout swipeRefresh;

    @ViewById
    TextView titleText;
    @ViewById
    ImageView menuIcon;
    @ViewById
    ImageView resetPinnedIcon;
    @ViewById
    ImageView favoriteToggleIcon;
    @ViewById
    View toolbarContainer;

    @ViewById
    RecyclerView ratesList;
    @ViewById
    SwipeGalleryView pinnedGallery;

    @ViewById
    FrameLayout searchContainer;
    @ViewById
    EditText searchInput;
    @ViewById
    View searchClearIcon;

    @ViewById
    FloatingActionButton fab;
    @ViewById
    View sortOverlay;

    @ViewById
    View adContainer;

    @ViewById
    TextView sortHeaderText;
    @ViewById
    ImageView headerSortIndicator;
    @ViewById
    View sortPanel;
    @ViewById
    ImageView sortNameUpIcon;
    @ViewById
    ImageView sortNameDownIcon;
    @ViewById
    ImageView headerSortNameIcon;
    @ViewById
    ImageView sortBidUpIcon;
    @ViewById
    ImageView sortBidDownIcon;
    @ViewById
    ImageView headerSortBidIcon;
    @ViewById
    ImageView sortAskUpIcon;
    @ViewById
    ImageView headerAskSortIcon;
    @ViewById
    ImageView askSortDownIcon;

    /**
     * Connected to this view in setupViews and disconnected in onDestroyView, so its callbacks
     * reach the fragment only while a view exists.
     */
    @Bean
    CurrencyPresenter currencyPresenter;
    /**
     * Created once per fragment instance in setupLists and reused when the view is rebuilt;
     * showList does nothing while it is still null.
     */
    CurrencyRatesAdapter currencyRatesAdapter;
    /**
     * Gives currency lookups by id, rates by bank type, the notifications flag, the selected
     * currency and analytics calls.
     */
    @App
    RatesApplication app;

    @Override
    public void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
        swipeRefresh.setOnRefreshListener(this);
        // Removing first means the listener already added by setupLists is not registered a second
        // time.
        ratesList.removeOnScrollListener(scrollListener);
        ratesList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
        swipeRefresh.setOnRefreshListener(null);
        // The scroll listener is added in setupLists and again in onResume.
        ratesList.removeOnScrollListener(scrollListener);
    }

    /**
     * Loads that land after the view is gone (another screen put on top) must not reach it;
     * setupViews connects again when the view comes back.
     */
    @Override
    public void onDestroyView() {
        currencyPresenter.disconnectView();
        super.onDestroyView();
    }

    @AfterViews
    void setupViews() {
        // Connects before any branch below can start a load, so presenter callbacks have a view to
        // reach.
        currencyPresenter.connectView(this);
        menuIcon.setOnClickListener(view -> {
            sendToActivityAction(ActivityMain::openMenu);
        });
        // Sets the icon from the stored setting, so it matches after the view is recreated.
        favoriteToggleIcon.setImageDrawable(getResources().getDrawable(
                (settingsManager.getSettings().isShowFavoriteBanks()) ?
                        R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off)
        );
        favoriteToggleIcon.setOnClickListener(v -> {
            // The flag is flipped inside persistSettings and then read back, so the icon and the
            // list filter both follow the stored value.
            settingsManager.persistSettings(settings -> {
                settings.setShowFavoriteBanks(!settings.isShowFavoriteBanks());
            });
            ((ImageView) v).setImageDrawable(getResources().getDrawable(
                    (settingsManager.getSettings().isShowFavoriteBanks()) ?
                            R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off)
            );
            showList();
            RatesUtils.smoothShowView(fab);
        });
        hideErrors();
        // The retry button on the error screen runs the same path as pull-to-refresh.
        setupErrorAction(getString(R.string.error_on_loading_action_text), view -> onRefresh());

        sortOverlay.setVisibility(View.GONE);
        // A tap on the dimmed overlay goes through onSortClick, which collapses the panel without
        // changing the order.
        sortOverlay.setOnClickListener(this::onSortClick);
        sortPanel.setVisibility(View.GONE);

        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Stays off until onOffsetChanged sees the app bar fully expanded and the gallery not
        // scrolling.
        swipeRefresh.setEnabled(false);
        setupLists();

        // Rates already loaded: draw from storage without a request.
        if (settingsManager.isCurrencyRatesLoaded()) {
            showRates();
        } else if (!isNetworkAvailable()) {
            // Offline with any of currencies, banks or rates missing there is nothing to draw, so
            // the full error shows; otherwise stored data is drawn and a connection error is added
            // on top.
            if (settingsManager.getCurrencies().isEmpty()
                    || settingsManager.getBanks().isEmpty()
                    || settingsManager.getCurrencyRates().isEmpty()) {
                showErrors();
            } else {
                showRates();
                showConnectionError();
            }
        } else {
            // Online and not yet loaded: fetch through the presenter.
            onRefresh();
        }

    }

    /**
     * Shared by setupLists and the resume and pause hooks, so the same instance can be removed
     * again.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (ratesList != null && ratesList.getAdapter() != null) {
                ((CurrencyRatesAdapter) ratesList.getAdapter()).mItemManger.closeAllItems();
                ratesList.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A negative dy scrolls toward the top of the list and shows the button, a positive dy
            // hides it; the visibility checks keep show and hide from being repeated on every
            // scroll frame.
            if (dy < 0 && fab != null && fab.getVisibility() == View.GONE) {
                fab.show();
            } else if (dy > 0 && fab != null && fab.getVisibility() == View.VISIBLE) {
                fab.hide();
            }
        }
    };

    @Override
    public void setupLists() {
        // Skipped when no context exists, so a late call after detach does not touch views.
        if (!isContextExists()) {
            return;
        }

        if (currencyRatesAdapter == null) {
            currencyRatesAdapter = new CurrencyRatesAdapter();
        }

        // The ad placeholder in the list opens the purchases screen on top of this one.
        currencyRatesAdapter.setOnAdPlaceholderClickListener(() -> {
            sendToActivityAction(activityMain -> {
                activityMain.putFragmentOnTop(FragmentSettingsPurchases_.builder().build());
            });
        });

        ratesList.setAdapter(currencyRatesAdapter);
        ratesList.addOnScrollListener(scrollListener);
        ratesList.requestFocus();
    }

    @Override
    public void onRefresh() {
        // Offline: report it and stop the refresh spinner without calling the presenter.
        if (!isNetworkAvailable()) {
            showConnectionError();
            hideLoading();
            return;
        }

        super.onRefresh();

        searchInput.setEnabled(false);
        // Clearing the text fires onSearchTextChanged, which hides the clear icon and refilters
        // the list.
        searchInput.setText("");
        searchInput.setEnabled(true);

        // The ad container and the button stay hidden until showCurrencyRates makes them visible
        // after a successful load.
        adContainer.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);

        loadCurrencies();
        ratesList.requestFocus();
    }

    private void loadCurrencies() {
        currencyPresenter.loadCurrencies();
    }

    @Override
    public void showRates() {
        if (!isContextExists()) {
            return;
        }

        showPinned();
        showSort();

        // Posting to the list runs the block after pending layout; the offset passed is one card
        // height, for example a 40 px logo, 8 px padding and 2 px elevation give 40 + 16 + 4 = 60
        // px, and showList runs after setAdStart within the same block.
        ratesList.post(() -> {
            sendToActivityAction(main -> {
                setAdStart(ratesList, adContainer,
                        getResources().getDimension(R.dimen.bank_logo_size) +
                                2 * getResources().getDimension(R.dimen.padding_medium) +
                                2 * getResources().getDimension(R.dimen.card_elevation));
                showList();
            });
        });
    }

    @Override
    public void showCurrencyRates() {
        // Success callback from the presenter: redraws, ends loading and restores what onRefresh
        // hid.
        showRates();
        hideLoading();
        adContainer.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMessage) {
        // A null or empty message falls back to the generic error screen.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            showErrors(errorMessage);
        } else {
            showErrors();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Loading state is shown by the refresh spinner, so ending it is the only work here.
        hideLoading();
    }

    @Override
    public void showProgressDialog() {

    }

    /**
     * The gallery shows a single header for the selected currency when it is not a favorite. In
     * that case the reset icon replaces the menu icon.
     * Otherwise it shows one header per favorite, in favorite order.
     */
    @Override
    public void showPinned() {
        // Inside this method ratesList is this local header list, which hides the RecyclerView
        // field of the same name.
        List<CurrencyHeaderRates> ratesList = new ArrayList<>();

        // Example: favorites [1, 3] with selected 2 gives one header for 2; selected 3 takes the
        // else branch and gives headers for 1 and 3; no favorites also takes the else branch and
        // leaves the list empty.
        if (!settingsManager.getSettings().getFavoriteCurrencies().contains(settingsManager.getSettings().getSelectedCurrencyId()) &&
                settingsManager.getSettings().getFavoriteCurrencies().size() > 0) {
            ratesList.add(0, new CurrencyHeaderRates(
                    app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyId()),
                    app.getCurrencyRateByBankType(BankType.NATIONAL,
                            settingsManager.getSettings().getSelectedCurrencyId()),
                    app.getCurrencyRateByBankType(BankType.BLACK,
                            settingsManager.getSettings().getSelectedCurrencyId()),
                    app.getCurrencyRateByBankType(BankType.INTER,
                            settingsManager.getSettings().getSelectedCurrencyId())
            ));

            menuIcon.setVisibility(View.GONE);
            resetPinnedIcon.setVisibility(View.VISIBLE);
            resetPinnedIcon.setOnClickListener(v -> {
                // Resetting selects the first favorite. The branch above was entered only with
                // a favorite, so get(0) had an element at that time.
                settingsManager.persistSettings(settings -> settings.setSelectedCurrencyId(
                        settingsManager.getSettings().getFavoriteCurrencies().get(0)));

                menuIcon.setVisibility(View.VISIBLE);
                resetPinnedIcon.setVisibility(View.GONE);
                showRates();
            });
        } else {
            // One header per favorite id, each with its national, black and inter rate.
            for (Integer currencyId : settingsManager.getSettings().getFavoriteCurrencies()) {
                ratesList.add(new CurrencyHeaderRates(
                        app.getCurrencyById(currencyId),
                        app.getCurrencyRateByBankType(BankType.NATIONAL, currencyId),
                        app.getCurrencyRateByBankType(BankType.BLACK, currencyId),
                        app.getCurrencyRateByBankType(BankType.INTER, currencyId)
                ));
            }
        }

        // position is an index into the local header list: a lone non-favorite or the favorites.
        pinnedGallery.setOnPositionChangeListener(position -> {
            // Swiping to a header makes its currency the selected one and refilters the bank list
            // for it.
            int currencyId = ratesList.get(position).getCurrency().getId();
            settingsManager.persistSettings(settings -> {
                settings.setSelectedCurrencyId(currencyId);
            });

            showList();

            // Drops the leading header from the gallery when the position moves off it and that
            // header's currency is not a favorite.
            if (!ratesList.isEmpty() && position != 0 && !settingsManager.getSettings().
                    getFavoriteCurrencies().contains(ratesList.get(0).getCurrency().getId()) &&
                    pinnedGallery.getAdapter() != null) {
                CurrencyRatesPinnedAdapter adapter21 = (CurrencyRatesPinnedAdapter) pinnedGallery.getAdapter();
                adapter21.removeItem(0);
                pinnedGallery.setAdapter(adapter21);
            }
        });

        // Pull-to-refresh is switched off while the gallery scrolls sideways and on again when it
        // stops.
        pinnedGallery.setOnScrollStateChangeListener(scroll -> {
            if (swipeRefresh != null) {
                swipeRefresh.setEnabled(!scroll);
            }
        });

        CurrencyRatesPinnedAdapter adapter = new CurrencyRatesPinnedAdapter(ratesList, this);
        pinnedGallery.setAdapter(adapter);

        // Moves the gallery to the selected currency's header; if no header matches, showItem is
        // not called.
        for (int i = 0; i < ratesList.size(); i++) {
            if (ratesList.get(i).getCurrency().getId() == settingsManager.getSettings().getSelectedCurrencyId()) {
                pinnedGallery.showItem(i);
                break;
            }
        }
    }

    @Override
    public void onCurrencyClicked(Currency currency) {
        sendToActivityAction(activityMain -> {
            // Request code 1 routes the chosen currency back to onCurrencySelected.
            activityMain.showCurrencySelect(currency.getId(), false, 1);
        });
    }

    @Override
    public void onBankClicked(CurrencyRate rate) {
        sendToActivityAction(activityMain -> {
            // Tapping a bank in a header opens that bank's screen.
            activityMain.showFragment(FragmentBank_.builder().bank(rate.getBank()).build());
        });
    }

    @Override
    public void showList() {
        // Needs both a context and the adapter made in setupLists.
        if (!isContextExists() || currencyRatesAdapter == null) {
            return;
        }

        // A rate is kept only when its bank is commercial, its currency is the selected one, it
        // was synced today unless outdated data is allowed, its bank is a favorite when the
        // favorites toggle is on, and the search text is empty or found case-insensitively in the
        // bank name or description; with searchInput null nothing passes.
        List<CurrencyRate> rates = ListUtils.filter(settingsManager.getCurrencyRates(),
                currencyRate ->
                        currencyRate.getBank().getType().equals(BankType.COMMERCIAL) &&
                                currencyRate.getCurrency().getId() == settingsManager.getSettings().getSelectedCurrencyId() &&
                                (settingsManager.getSettings().isShowOutdatedData() ||
                                        RatesUtils.isToday(currencyRate.getLastSync())) &&
                                (!settingsManager.getSettings().isShowFavoriteBanks() ||
                                        settingsManager.getSettings().getFavoriteBanks().contains(currencyRate.getBank().getId())) &&
                                searchInput != null && (searchInput.getText().toString().isEmpty()
                                || currencyRate.getBank().getName().toLowerCase().contains(
                                searchInput.getText().toString().toLowerCase())
                                || currencyRate.getBank().getDescription().toLowerCase().contains(
                                searchInput.getText().toString().toLowerCase())
                        ));

        // Each order sorts ascending or descending on name, bid or ask; the default sorts by bank
        // priority, highest first, so priorities 3, 1, 5 come out as 5, 3, 1.
        switch (settingsManager.getSettings().getCurrenciesSortOrder()) {
            case NAME_UP:
                Collections.sort(rates, (currencyRate, newRate) ->
                        currencyRate.getBank().getName().compareTo(newRate.getBank().getName()));
                break;
            case NAME_DOWN:
                Collections.sort(rates, (currencyRate, newRate) ->
                        newRate.getBank().getName().compareTo(currencyRate.getBank().getName()));
                break;
            case BID_UP:
                Collections.sort(rates, (currencyRate, newRate) ->
                        Double.compare(currencyRate.getBid(), newRate.getBid()));
                break;
            case BID_DOWN:
                Collections.sort(rates, (currencyRate, newRate) ->
                        Double.compare(newRate.getBid(), currencyRate.getBid()));
                break;
            case ASK_UP:
                Collections.sort(rates, (currencyRate, newRate) ->
                        Double.compare(currencyRate.getAsk(), newRate.getAsk()));
                break;
            case ASK_DOWN:
                Collections.sort(rates, (currencyRate, newRate) ->
                        Double.compare(newRate.getAsk(), currencyRate.getAsk()));
                break;
            default:
                Collections.sort(rates, (currencyRate, newRate) ->
                        Integer.compare(newRate.getBank().getPriority(), currencyRate.getBank().getPriority()));
                break;
        }

        // The favorite set and toggle, the ad offset and the inverted colour flag travel with the
        // data so rows can be drawn from it.
        currencyRatesAdapter.setData(rates, settingsManager.getSettings().getFavoriteBanks(),
                settingsManager.getSettings().isShowFavoriteBanks(), adStart,
                settingsManager.getSettings().isChangeValueColorsInverted());

        // Favorite changes are saved at once; the list is rebuilt only when the favorites filter
        // is on, because only then does a change add or remove rows.
        currencyRatesAdapter.setFavoriteChangeListener(favoriteBanks -> {
            settingsManager.persistSettings(settings -> settings.setFavoriteBanks(favoriteBanks));
            if (settingsManager.getSettings().isShowFavoriteBanks()) {
                showRates();
            }
        });

        // The notification action is set only when notifications are enabled and a user is stored.
        if (app.isEnabledNotifications() && app.getSettingsManager().getUser() != null) {
            currencyRatesAdapter.setOnNotificationClickListener(rate ->
                    sendToActivityAction(activityMain -> {
                        app.getSettingsManager().persistSettings(settings -> {
                            settings.setNewNotificationCurrencyId(rate.getCurrency().getId());
                            settings.setNewNotificationBankId(rate.getBank().getId());
                            // The draft notification takes the bid or the ask of the tapped rate,
                            // by the stored transaction type, narrowed to float.
                            settings.setNewNotificationRate(
                                    (float) (settings.getNewNotificationTransactionType() == TransactionType.BID
                                            ? rate.getBid() : rate.getAsk())
                            );
                        });
                        activityMain.showFragment(FragmentNotificationsEdit_.builder().build());
                    })
            );
        }

        currencyRatesAdapter.setOnBankClickListener(bank ->
                sendToActivityAction(activityMain -> {
                    activityMain.showFragment(FragmentBank_.builder().bank(bank).build());
                })
        );
    }

    @Override
    public void showSort() {
        // Runs through sendToActivityAction like other view updates here.
        sendToActivityAction(activityMain -> {
            // Each up and down icon pair follows one rule, for example BID_DOWN shows the bid up
            // icon off and the bid down icon on, while the name and ask icons are cleared; the
            // default order clears all of them.
            sortNameUpIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_up_on) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null);

            sortNameDownIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_down_off) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null);

            sortBidUpIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.BID_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_up_on) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.BID_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null);

            sortBidDownIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.BID_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_down_off) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.BID_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null);

            sortAskUpIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_up_on) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null);

            askSortDownIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_down_off) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null);

            // Header icons show only the direction of the column being sorted and are cleared for
            // the other columns.
            headerSortNameIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_up_header) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_down_header) : null);

            headerSortBidIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.BID_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_up_header) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.BID_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_down_header) : null);

            headerAskSortIcon.setImageDrawable(settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_UP
                    ? getResources().getDrawable(R.drawable.ic_sort_up_header) : settingsManager.getSettings().getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_DOWN
                    ? getResources().getDrawable(R.drawable.ic_sort_down_header) : null);

            // The header text is an HTML string built from the name of the current order.
            sortHeaderText.setText(Html.fromHtml(getString(R.string.currency_rates_sort_header,
                    getString(CurrenciesSortOrder.getSortName(settingsManager.getSettings().getCurrenciesSortOrder())))));

            // The single header indicator shows up for any ascending order, down for any
            // descending one, and nothing for the default.
            switch (settingsManager.getSettings().getCurrenciesSortOrder()) {
                case NAME_UP:
                case BID_UP:
                case ASK_UP:
                    headerSortIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up_on));
                    break;
                case NAME_DOWN:
                case BID_DOWN:
                case ASK_DOWN:
                    headerSortIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down_on));
                    break;
                default:
                    headerSortIndicator.setImageDrawable(null);
                    break;
            }
        });
    }

    @Click(R.id.calculator)
    void openCalculator() {
        sendToActivityAction(activityMain -> {
            activityMain.showFragment(FragmentCalculatorCurrency_.builder().build());
        });
    }

    @AfterTextChange(R.id.searchInput)
    void onSearchTextChanged() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout while the box is empty.
        if (!searchInput.getText().toString().isEmpty()) {
            searchClearIcon.setVisibility(View.VISIBLE);
        } else {
            searchClearIcon.setVisibility(View.INVISIBLE);
        }

        // Every text change refilters immediately.
        showList();
    }

    @EditorAction(R.id.searchInput)
    void onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action only closes the keyboard; filtering already happened on each text
        // change.
        hideKeyboard(v);
    }

    @FocusChange(R.id.searchInput)
    void onSearchFocusChanged(View v, boolean hasFocus) {
        ((EditText) v).setHint(hasFocus
                ? "" : getString(R.string.search_hint));
        // Losing focus also closes the keyboard.
        if (!hasFocus) {
            hideKeyboard(v);
        }
    }

    @Click(R.id.searchClearIcon)
    void onSearchClearClick(View v) {
        // Fires onSearchTextChanged, which hides this icon and shows all rows again.
        searchInput.setText("");
        hideKeyboard(v);
    }

    private void hideKeyboard(View v) {
        sendToActivityAction(activityMain -> {
            // Uses the activity's input method service with the given view's window token, then
            // asks the list for focus.
            InputMethodManager imm = (InputMethodManager)
                    activityMain.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            if (ratesList != null) {
                ratesList.requestFocus();
            }
        });
    }

    @Click(R.id.headerSortText)
    void expandSortPanel() {
        // Views can be gone by the time a click arrives, so each one is checked before use.
        if (!isContextExists() || sortPanel == null || sortOverlay == null) {
            return;
        }

        sendToActivityAction(activityMain -> {
            Animation animation = AnimationUtils.loadAnimation(activityMain, R.anim.sort_expand);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel turns visible only when the expand animation starts.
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
                sortPanel.startAnimation(animation);
            }

            // The button hides while the panel is open and reappears when the collapse animation
            // ends.
            RatesUtils.smoothHideView(fab);

            if (sortOverlay != null) {
                // The overlay catches taps outside the panel and sends them to onSortClick.
                sortOverlay.setVisibility(View.VISIBLE);
            }
        });
    }

    @Click({R.id.sortAsk, R.id.sortName, R.id.sortBid,
            R.id.sortAskHeader, R.id.sortNameHeader, R.id.sortBidHeader})
    public void onSortClick(View v) {
        int id = v.getId();
        // Only panel items and a view with id overlayBlack collapse the panel; header columns
        // change the order while the panel stays closed.
        if (id == R.id.sortName ||
                id == R.id.sortBid ||
                id == R.id.sortAsk ||
                id == R.id.overlayBlack) {


			sendToActivityAction(activityMain -> {
							Animation animation = AnimationUtils.loadAnimation(activityMain, R.anim.sort_collapse);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									if (sortOverlay != null) {
										// The overlay's click listener is removed while
										// collapsing, so a second tap cannot restart the
										// animation.
										sortOverlay.setOnClickListener(null);
									}
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (sortPanel != null) {
										sortPanel.setVisibility(View.GONE);
									}

									// The panel and overlay are hidden and the overlay's listener
									// restored only once the animation ends.
									if (sortOverlay != null) {
										sortOverlay.setVisibility(View.GONE);
										sortOverlay.setOnClickListener(
												headerView -> onSortClick(headerView));
									}

									RatesUtils.smoothShowView(fab);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}
							});

							if (sortPanel != null) {
								sortPanel.startAnimation(animation);
							}
						});
        }

        // Example: ask and name start ascending, so from NAME_UP a tap on ask gives ASK_UP,
        // another gives ASK_DOWN; bid starts descending, so from any other order it gives
        // BID_DOWN, then BID_UP, then BID_DOWN again. Any other id, such as the overlay, leaves
        // the order unchanged.
        switch (id) {
            case R.id.sortAsk:
            case R.id.sortAskHeader:
                settingsManager.persistSettings(settings ->
                        settings.setCurrenciesSortOrder(settings.getCurrenciesSortOrder() == CurrenciesSortOrder.ASK_UP
                                ? CurrenciesSortOrder.ASK_DOWN : CurrenciesSortOrder.ASK_UP));
                break;
            case R.id.sortBid:
            case R.id.sortBidHeader:
                settingsManager.persistSettings(settings ->
                        settings.setCurrenciesSortOrder(settings.getCurrenciesSortOrder() == CurrenciesSortOrder.BID_DOWN
                                ? CurrenciesSortOrder.BID_UP : CurrenciesSortOrder.BID_DOWN));
                break;
            case R.id.sortName:
            case R.id.sortNameHeader:
                settingsManager.persistSettings(settings ->
                        settings.setCurrenciesSortOrder(settings.getCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                                ? CurrenciesSortOrder.NAME_DOWN : CurrenciesSortOrder.NAME_UP));
                break;
        }
        // Both redraw even when the order did not change.
        showSort();
        showList();
    }

    @Override
    public boolean onBackPressed() {
        // While the sort panel is open, back collapses it through the overlay path and is consumed
        // here.
        if (sortOverlay != null && sortOverlay.getVisibility() == View.VISIBLE) {
            onSortClick(sortOverlay);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @OnActivityResult(1)
    void onCurrencySelected(int resultCode, Intent data) {
        // A result without the extra keeps the current selection.
        if (resultCode == Activity.RESULT_OK) {
            settingsManager.persistSettings(settings -> {
                settings.setSelectedCurrencyId(data.getIntExtra("selected_currency_id",
                        settings.getSelectedCurrencyId()));
            });
            if (appBar != null) {
                // Expands the app bar with animation after a new currency is chosen.
                appBar.setExpanded(true, true);
            }
        }
    }

    @Override
    public void sendAnalytics() {
        app.sendAnalyticsScreen(this);
        // Sends the selected currency id and the sort order as formatted values.
        app.sendAnalyticsCustomInfo(getString(R.string.firebase_currency_name),
                getString(R.string.firebase_currency_value,
                        settingsManager.getSettings().getSelectedCurrencyId(),
                        settingsManager.getSettings().getCurrenciesSortOrder()));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int dy) {
        // dy is 0 only when the app bar is fully expanded, so refresh works only at the top and
        // not while the gallery scrolls.
        swipeRefresh.setEnabled((dy == 0) && !pinnedGallery.isScrolling());

        float toolbarHeight = getResources().getDimension(R.dimen.tool_bar_height);
        float searchHeight = getResources().getDimension(R.dimen.search_height);
        // scrollRange is how far the app bar can collapse; offset is what is left of that range,
        // for example a 200 px bar and a 56 px toolbar give 144, and dy = -100 leaves 44.
        float scrollRange = appBarLayout.getHeight() - toolbarContainer.getHeight();
        float offset = dy + scrollRange;

        // At or below half the toolbar height the title switches to the selected currency's code
        // and name, if one exists.
        if (offset <= toolbarHeight / 2.0f && app.getSelectedCurrency() != null) {
            titleText.setText(Html.fromHtml(getString(R.string.currency_rates_title_collapsed,
                    app.getSelectedCurrency().getCode().toUpperCase(),
                    app.getSelectedCurrency().getName())));
        } else {
            titleText.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                    getString(R.string.currency_rates_title).toUpperCase())));
        }

        // Example with a 56 px toolbar: offset 44 lies between 28 and 56, so alpha is 255 * (44 -
        // 28) / 28, about 145, fading the wide title out; at offset 14 alpha is 255 - 127 = 128,
        // fading the currency title in.
        if (offset <= toolbarHeight && offset >= toolbarHeight / 2.0f) {
            titleText.setTextColor(titleText.getTextColors().withAlpha
                    ((int) (255 * (offset - 0.5 * toolbarHeight) / (toolbarHeight / 2.0f))));
        } else if (offset < toolbarHeight / 2.0f && offset >= 0) {
            titleText.setTextColor(titleText.getTextColors().
                    withAlpha(255 - (int) (255 * offset / (toolbarHeight / 2.0f))));
            // In the lower band a tap on the title opens currency selection with request code 1;
            // the listener is removed only in the last branch, so it stays attached while the
            // offset is between half and full toolbar height.
            titleText.setOnClickListener((v) -> sendToActivityAction(activityMain -> {
                activityMain.showCurrencySelect(settingsManager.getSettings().getSelectedCurrencyId(), false, 1);
            }));
        } else {
            titleText.setTextColor(titleText.getTextColors().withAlpha(255));
            titleText.setOnClickListener(null);
        }

        // The search box animates from the same offset and range as the title.
        RatesUtils.searchAnimation(searchContainer, searchInput, offset, scrollRange, searchHeight);
    }
}
