/*
 * Shows a currency calculator that lists, for the chosen pair of currencies, each visible bank's
 * converted rate. It covers either all banks or only the one bank passed in as an argument. The
 * chosen currencies, sum, direction, sort order and favorites are stored in settingsManager. Each
 * handler persists its change there and then calls showResults, which redraws the header through
 * showConvertedRates and showSort, then posts the ad start and showList to the list's queue.
 * showList rebuilds the rows with buildRateList, which filters rates through isRateVisible and
 * sorts them by the stored order.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.adapter.CalculatorCurrencyAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Bank;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CalculatorCurrencyDirection;
import privevik.info.model.base.CurrenciesSortOrder;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.CurrencyRateCalculated;
import privevik.info.ui.base.BaseCalculatorFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.Keypad;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_calculator)
public class FragmentCalculatorCurrency extends BaseCalculatorFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * The one bank to show, kept across recreation; null means the screen covers all banks and
     * offers sorting and the favorites toggle.
     */
    @FragmentArg
    @InstanceState
    Bank bank;

    @ViewById
    AppBarLayout appBarLayout;

    @ViewById
    ImageView headerIcon;

    @ViewById
    ImageView backButton;

    @ViewById
    TextView titleText;

    @ViewById
    ImageView commandButton;

    @ViewById
    TextView fromCodeText;

    @ViewById
    TextView toCodeText;

    @ViewById
    TextView fromNameText;

    @ViewById
    TextView toNameText;

    @ViewById
    TextView amountCodeText;

    @ViewById
    ImageView fromFlag;

    @ViewById
    ImageView toFlag;

    @ViewById
    View toolbarSpacer;

    @ViewById
    TextView bankNameHeader;

    @ViewById
    ImageView sortNameIcon;

    @ViewById
    ImageView sortSumIcon;

    @ViewById
    TextView directionText;

    @ViewById
    TextView sumText;

    @ViewById
    Keypad keypad;

    @ViewById
    View sortOverlay;

    @ViewById
    View bankHeaderView;

    @ViewById
    TextView sortHeaderText;

    @ViewById
    ImageView sortIndicator;

    @App
    RatesApplication app;

    public static final String CONVERT_FROM = "CONVERT_FROM";

    CalculatorCurrencyAdapter adapter;

    @ViewById
    RecyclerView ratesList;

    /**
     * Resolved from the selected ids in settings by refreshCurrencies and swapCurrencies, so these
     * objects always follow the persisted ids rather than the other way round.
     */
    @InstanceState
    Currency fromCurrency;

    @InstanceState
    Currency toCurrency;

    /**
     * Set only by setupSort, which runs only when bank is null; showSort returns early in the
     * single-bank case, so these are never touched while null.
     */
    ImageView sortNameDownIcon;
    ImageView sortNameUpIcon;
    ImageView sortSumUpIcon;
    ImageView sortSumDownIcon;

    /**
     * The expandable sort panel inside sortOverlay, found after setupSort inflates it; the show
     * and collapse animations check it for null.
     */
    View sortList;

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps exactly one scroll listener registered, since setupLists
        // has already added the same instance once.
        appBarLayout.addOnOffsetChangedListener(this);
        ratesList.removeOnScrollListener(scrollListener);
        ratesList.addOnScrollListener(scrollListener);
        // Currencies are re-read from settings on every resume, so a selection persisted while the
        // fragment was paused is picked up here.
        refreshCurrencies();
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        ratesList.removeOnScrollListener(scrollListener);
    }

    @AfterViews
    void initViews() {
        // Without stored currencies, rates, or lookups for both selected ids there is nothing to
        // convert, so the activity is asked to go back.
        if(settingsManager.getCurrencies().isEmpty()
                || settingsManager.getCurrencyRates().isEmpty() || app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyIdFrom()) == null
                || app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyIdTo()) == null){
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }

        headerIcon.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> {
            keypad.setVisibility(View.GONE);
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        });
        setupLists();

        // All-banks mode gets the sort panel and a favorites toggle; a single bank hides the bank
        // header and the command button, because neither applies.
        if (bank == null) {
            setupSort();
            bankNameHeader.setText(getString(R.string.currency_header_bank_name));
            setupCommandButton(settingsManager.getSettings().isShowCalculatorFavoriteBanks() ? R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off,
                    v -> {
                        // The icon is chosen from the setting read after the flip is persisted;
                        // showList then re-filters rows, since isRateVisible depends on this flag.
                        settingsManager.persistSettings(settings ->
                                settings.setShowCalculatorFavoriteBanks(!settings.isShowCalculatorFavoriteBanks()));
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(settingsManager.getSettings().isShowCalculatorFavoriteBanks()
                                ? R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off));
                        showList();
                    });
        } else {
            bankHeaderView.setVisibility(View.GONE);
            commandButton.setVisibility(View.GONE);
        }

        sortOverlay.setVisibility(View.GONE);
        sortOverlay.setOnClickListener(this::onSortClick);

        // The keypad edits sumText, starting from the stored sum, and reports changes to
        // updateSum; its swap and direction keys reuse the same handlers as the on-screen buttons.
        keypad.initKeypad(sumText, settingsManager.getSettings().getCalculatorSum(), this::updateSum, this::onSwapClick,
                this::onDirectionClick, R.drawable.ic_key_direction);
        directionText.setVisibility(View.VISIBLE);
    }

    /**
     * A selected id that no longer resolves to a currency sends the user back instead of drawing a
     * half-empty screen.
     */
    private void refreshCurrencies() {
        fromCurrency = app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyIdFrom());
        toCurrency = app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyIdTo());
        if(fromCurrency == null || toCurrency == null){
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
            return;
        }
        showResults();
    }

    public void setupCommandButton(int icon, View.OnClickListener listener) {
        commandButton.setImageDrawable(getResources().getDrawable(icon));
        commandButton.setOnClickListener(listener);
        commandButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupLists() {
        // Adapter creation and focus need a live context; the adapter is created once and then
        // reused on later calls.
        if (!isContextExists())
            return;

        if (adapter == null) {
            adapter = new CalculatorCurrencyAdapter();
        }
        // A tap on the ad placeholder opens the purchases settings screen on top of this one.
        adapter.setOnAdPlaceholderClickListener(() -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));
        ratesList.setAdapter(adapter);
        ratesList.addOnScrollListener(scrollListener);
        ratesList.requestFocus();
    }

    /**
     * A change in scroll state closes any row left open in the adapter's item manager, and
     * scrolling with a positive dy hides the keypad so the list is not covered.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (ratesList != null && ratesList.getAdapter() != null) {
                ((CalculatorCurrencyAdapter) ratesList.getAdapter()).mItemManger.closeAllItems();
                ratesList.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0 && keypad != null) keypad.hide();
        }
    };

    @Override
    public void setupSort() {
        // The sort panel layout is inflated into sortOverlay, and its views are then looked up
        // through the activity, so this needs the activity to be available.
        sendToActivityAction(main -> {
            View.inflate(main, R.layout.item_sort_calculator, (ViewGroup) sortOverlay);
            sortList = main.findViewById(R.id.sortList);

            sortNameUpIcon = (ImageView) main.findViewById(R.id.imgSortNameUp);
            sortNameDownIcon = (ImageView) main.findViewById(R.id.imgSortNameDown);
            sortSumUpIcon = (ImageView) main.findViewById(R.id.imgSortSumUp);
            sortSumDownIcon = (ImageView) main.findViewById(R.id.imgSortSumDown);

            if (main.findViewById(R.id.sortName) != null) {
                main.findViewById(R.id.sortName).setOnClickListener(this::onSortClick);
            }

            if (main.findViewById(R.id.sortSum) != null) {
                main.findViewById(R.id.sortSum).setOnClickListener(this::onSortClick);
            }

            ((TextView) main.findViewById(R.id.sortNameText)).setText(getString(R.string.currency_header_bank_name));
        });
    }

    /**
     * Builds one row per bank that has rates for the pair; the branch depends on which side, if
     * either, has id 59. When both ids are 59, no branch matches and the list is empty.
     */
    private List<CurrencyRateCalculated> buildRateList() {
        List<CurrencyRateCalculated> rows = new ArrayList<>();
        if (fromCurrency == null || toCurrency == null)
            return rows;

        // Only the from side is not 59: each row wraps the from currency's rate alone, with null
        // for the other side.
        if (fromCurrency.getId() != 59 && toCurrency.getId() == 59) {
            for (CurrencyRate rate : settingsManager.getCurrencyRates()) {
                if (rate.getCurrency().getId() != fromCurrency.getId())
                    continue;

                if (!isRateVisible(rate))
                    continue;

                // In all-banks mode, rates not synced today are dropped unless the setting to show
                // outdated data is on; a single bank's rates are always kept.
                if (bank == null && !settingsManager.getSettings().isShowOutdatedData() && !RatesUtils.isToday(rate.getLastSync())) {
                    continue;
                }

                rows.add(new CurrencyRateCalculated(rate, null, settingsManager.getSettings().getCalculatorCurrenciesDirection()));
            }
        } else if (fromCurrency.getId() == 59 && toCurrency.getId() != 59) {
            for (CurrencyRate rate : settingsManager.getCurrencyRates()) {
                if (rate.getCurrency().getId() != toCurrency.getId())
                    continue;

                if (!isRateVisible(rate))
                    continue;

                if (bank == null && !settingsManager.getSettings().isShowOutdatedData() && !RatesUtils.isToday(rate.getLastSync())) {
                    continue;
                }

                rows.add(new CurrencyRateCalculated(null, rate, settingsManager.getSettings().getCalculatorCurrenciesDirection()));
            }
        } else if (fromCurrency.getId() != 59 && toCurrency.getId() != 59) {
            for (CurrencyRate rate : settingsManager.getCurrencyRates()) {
                if (rate.getCurrency().getId() != fromCurrency.getId())
                    continue;

                if (!isRateVisible(rate))
                    continue;

                if (bank == null && !settingsManager.getSettings().isShowOutdatedData() && !RatesUtils.isToday(rate.getLastSync())) {
                    continue;
                }

                CurrencyRate to = app.getCurrencyRate(toCurrency.getId(), rate.getBank().getId());
                if (to == null)
                    continue;

                rows.add(new CurrencyRateCalculated(rate, to, settingsManager.getSettings().getCalculatorCurrenciesDirection()));
            }
        }

        // Sorting applies only in all-banks mode. Sum orders compare each row's value for the
        // stored sum: rows worth 410.5 and 398.2 come out as 398.2, 410.5 under SUM_UP. Any other
        // order ranks higher bank priority first.
        if (bank == null) {
            switch (settingsManager.getSettings().getCalculatorCurrenciesSortOrder()) {
                case NAME_UP:
                    Collections.sort(rows, (rate1, rate2) -> rate1.getBank().getName().compareTo(rate2.getBank().getName()));
                    break;
                case NAME_DOWN:
                    Collections.sort(rows, (rate1, rate2) -> rate2.getBank().getName().compareTo(rate1.getBank().getName()));
                    break;
                case SUM_UP:
                    Collections.sort(rows, (rate1, rate2) -> Double.compare(rate1.getCalculatedValue(settingsManager.getSettings().getCalculatorSum()),
                            rate2.getCalculatedValue(settingsManager.getSettings().getCalculatorSum())));
                    break;
                case SUM_DOWN:
                    Collections.sort(rows, (rate1, rate2) -> Double.compare(rate2.getCalculatedValue(settingsManager.getSettings().getCalculatorSum()),
                            rate1.getCalculatedValue(settingsManager.getSettings().getCalculatorSum())));
                    break;
                default:
                    Collections.sort(rows, (rate1, rate2) -> Integer.compare(rate2.getBank().getPriority(), rate1.getBank().getPriority()));
                    break;
            }
        }

        return rows;
    }

    @Override
    public void showResults() {
        if (!isContextExists())
            return;

        showConvertedRates();
        showSort();

        // The ad start and the list refresh run from the list's message queue, after this call
        // returns, rather than right away.
        ratesList.post(() -> {
            sendToActivityAction(main -> {

                // The offset passed is the bank logo size plus twice the medium padding plus twice
                // the card elevation.
                setAdStart(ratesList, keypad, getResources().getDimension(R.dimen.bank_logo_size)
                        + (float) getResources().getDimension(R.dimen.padding_medium) * 2f + (float) getResources().getDimension(R.dimen.card_elevation) * 2f);
                showList();
            });
        });
    }

    @Override
    public void showList() {
        if (!isContextExists() || adapter == null)
            return;

        // The rows are passed as a fresh list, together with favorites, local currency, the
        // favorites-only flag and the adStart that setAdStart computed just before.
        adapter.setData(new ArrayList<>(buildRateList()), settingsManager.getSettings().getFavoriteBanks(), app.getLocalCurrency(),
                settingsManager.getSettings().isShowCalculatorFavoriteBanks(), adStart);
        adapter.setSum(settingsManager.getSettings().getCalculatorSum());
        adapter.setFavoriteChangeListener(banks -> {
            // A copy: setData clears the adapter's own list before refilling it from the settings.
            settingsManager.persistSettings(settings -> settings.setFavoriteBanks(new ArrayList<>(banks)));
            // Toggling a favorite only changes which rows are shown when the favorites-only filter
            // is on, so only then is the list rebuilt.
            if (settingsManager.getSettings().isShowCalculatorFavoriteBanks())
                showList();
        });
    }

    @Override
    public void showSort() {
        if (!isContextExists() || bank != null)
            return;

        // Each icon pair shows on or off only while the order is in its own group (name or sum);
        // an order from the other group or the default clears it to null.
        sortNameIcon.setImageDrawable(settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_header) : settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_header) : null);
        sortSumIcon.setImageDrawable(settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_header) : settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_header) : null);

        sortNameUpIcon.setImageDrawable(settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_on) : settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null);
        sortNameDownIcon.setImageDrawable(settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                ? getResources().getDrawable(R.drawable.ic_sort_down_off) : settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null);
        sortSumUpIcon.setImageDrawable(settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_UP
                ? getResources().getDrawable(R.drawable.ic_sort_up_on) : settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_up_off) : null);
        sortSumDownIcon.setImageDrawable(settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_UP
                ? getResources().getDrawable(R.drawable.ic_sort_down_off) : settingsManager.getSettings().getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_DOWN
                ? getResources().getDrawable(R.drawable.ic_sort_down_on) : null);

        // The header names the current order, and the single indicator shows its direction; the
        // default priority order shows no indicator.
        sortHeaderText.setText(Html.fromHtml(getString(R.string.currency_rates_sort_header,
                getString(CurrenciesSortOrder.getSortName(settingsManager.getSettings().getCalculatorCurrenciesSortOrder())))));
        switch (settingsManager.getSettings().getCalculatorCurrenciesSortOrder()) {
            case NAME_UP:
            case SUM_UP:
                sortIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up_on));
                break;
            case NAME_DOWN:
            case SUM_DOWN:
                sortIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down_on));
                break;
            default:
                sortIndicator.setImageDrawable(null);
        }
    }

    /**
     * The sum is persisted even when the view is gone; only the adapter update needs a live
     * context. Rows are not re-sorted here, so a sum order is reapplied on the next showList.
     */
    private void updateSum(double sum) {
        settingsManager.persistSettings(settings -> settings.setCalculatorSum(sum));
        if (!isContextExists() || adapter == null)
            return;
        adapter.setSum(sum);
    }

    @Override
    public void showConvertedRates() {
        // Any missing view or currency skips the whole header update rather than drawing part of
        // it.
        if (!isContextExists() || fromFlag == null || fromCodeText == null || fromNameText == null
                || toFlag == null || toCodeText == null || toNameText == null || directionText == null
                || amountCodeText == null || fromCurrency == null || toCurrency == null)
            return;

        fromCodeText.setText(fromCurrency.getCode());
        fromNameText.setText(fromCurrency.getName());
        Picasso.with(getActivity()).load("https://v2.api.example" + fromCurrency.getImg()).into(fromFlag);
        toCodeText.setText(toCurrency.getCode());
        toNameText.setText(toCurrency.getName());
        Picasso.with(getActivity()).load("https://v2.api.example" + toCurrency.getImg()).into(toFlag);

        // The amount's code follows the direction: for TO_SELL the typed sum is in the from
        // currency, otherwise in the to currency.
        directionText.setText(settingsManager.getSettings().getCalculatorCurrenciesDirection() == CalculatorCurrencyDirection.TO_SELL
                ? R.string.calculator_direction_to_sell : R.string.calculator_direction_to_buy);

        amountCodeText.setText((settingsManager.getSettings().getCalculatorCurrenciesDirection() == CalculatorCurrencyDirection.TO_SELL
                ? fromCurrency : toCurrency).getCode());
    }

    /**
     * A rate is shown only if its bank has status 1 and passes three filters. The favorites filter
     * applies only when the setting is on and no single bank is set. The bank filter keeps only
     * the chosen bank. Commercial banks always pass the type filter; national, interbank and
     * black-market rates need their own settings. Inside the last group, && binds tighter than ||,
     * so each toggle applies only to its own type.
     */
    private boolean isRateVisible(CurrencyRate rate) {
        return rate.getBank().getStatus() == 1
                && (!settingsManager.getSettings().isShowCalculatorFavoriteBanks() || bank != null
                || settingsManager.getSettings().getFavoriteBanks().contains(rate.getBank().getId()))
                && (bank == null || bank.getId() == rate.getBank().getId())
                && (rate.getBank().getType() == BankType.COMMERCIAL
                || settingsManager.getSettings().isShowNbu() && rate.getBank().getType() == BankType.NATIONAL
                || settingsManager.getSettings().isShowInterbank() && rate.getBank().getType() == BankType.INTER
                || settingsManager.getSettings().isShowBlackMarket() && rate.getBank().getType() == BankType.BLACK);
    }

    @Click({R.id.convertFrom, R.id.convertTo})
    void onCurrencyClick(View view) {
        int id = view.getId();
        // Request code 2 marks the from side and 3 the to side; onActivityResult reads the same
        // codes back.
        sendToActivityAction(main -> main.showCurrencySelect(
                (id == R.id.convertFrom ? fromCurrency : toCurrency).getId(), true,
                id == R.id.convertFrom ? 2 : 3));
    }

    @Click(R.id.swapCurrencies)
    public void onSwapClick(View view) {
        // The swap is persisted by id so that refreshCurrencies on the next resume resolves the
        // same pair.
        swapCurrencies();
        settingsManager.persistSettings(settings -> {
            settings.setSelectedCurrencyIdFrom(fromCurrency.getId());
            settings.setSelectedCurrencyIdTo(toCurrency.getId());
        });
        showResults();
    }

    @Click(R.id.directionHolder)
    public void onDirectionClick(View view) {
        // Direction and currencies flip together: from A to B with TO_SELL becomes from B to A
        // with TO_BUY.
        swapCurrencies();
        settingsManager.persistSettings(settings -> {
            settings.setSelectedCurrencyIdFrom(fromCurrency.getId());
            settings.setSelectedCurrencyIdTo(toCurrency.getId());
            settings.setCalculatorCurrenciesDirection(settings.getCalculatorCurrenciesDirection() == CalculatorCurrencyDirection.TO_SELL
                    ? CalculatorCurrencyDirection.TO_BUY : CalculatorCurrencyDirection.TO_SELL);
        });
        showResults();
    }

    @Click(R.id.headerSort)
    void showSortPanel() {
        // The overlay becomes visible at once while the panel expands; the panel is made visible
        // when the animation starts, so the expansion can be seen.
        sendToActivityAction(main -> {
            Animation a = AnimationUtils.loadAnimation(main, R.anim.sort_expand);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (sortList != null)
                        sortList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (sortList != null) {
                sortList.startAnimation(a);
            }
            if (sortOverlay != null)
                sortOverlay.setVisibility(View.VISIBLE);
        });
    }

    @Click({R.id.sortName, R.id.sortSum, R.id.overlayBlack, R.id.headerDirection})
    public void onSortClick(final View view) {
        int id = view.getId();
        // The panel's own entries and the dark overlay collapse the panel. The header entries only
        // change the order.
        if (id == R.id.sortName || id == R.id.sortSum || id == R.id.overlayBlack) {
            sendToActivityAction(main -> {
                Animation a = AnimationUtils.loadAnimation(main, R.anim.sort_collapse);
                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The overlay's listener is cleared during the collapse so repeated taps
                        // cannot start another collapse, and it is restored when the animation
                        // ends.
                        if (sortOverlay != null)
                            sortOverlay.setOnClickListener(null);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (sortList != null)
                            sortList.setVisibility(View.GONE);
                        if (sortOverlay != null) {
                            sortOverlay.setVisibility(View.GONE);
                            sortOverlay.setOnClickListener(view1 -> onSortClick(view1));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (sortList != null) {
                    sortList.startAnimation(a);
                }
            });
        }
        if (bank == null) {
            switch (id) {
                // Sum taps go to SUM_DOWN from any other order, and from SUM_DOWN back to SUM_UP.
                // Name taps flip between NAME_UP and NAME_DOWN; the overlay leaves the order.
                case R.id.sortSum:
                case R.id.sortSumHeader:
                    settingsManager.persistSettings(settings ->
                            settings.setCalculatorCurrenciesSortOrder(settings.getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.SUM_DOWN
                                    ? CurrenciesSortOrder.SUM_UP : CurrenciesSortOrder.SUM_DOWN));
                    break;
                case R.id.sortName:
                case R.id.sortNameHeader:
                    settingsManager.persistSettings(settings ->
                            settings.setCalculatorCurrenciesSortOrder(settings.getCalculatorCurrenciesSortOrder() == CurrenciesSortOrder.NAME_UP
                                    ? CurrenciesSortOrder.NAME_DOWN : CurrenciesSortOrder.NAME_UP));
                    break;
            }
        }
        // Runs on every tap, including overlay taps that leave the order unchanged, so the header
        // and list always reflect the stored order.
        showResults();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the keypad, then the sort panel; each returns true so the screen stays
        // open, and only after both is the pair logged and the default handling run.
        if (keypad.isVisible()) {
            keypad.hide();
            return true;
        }

        if (sortOverlay.getVisibility() == View.VISIBLE) {
            onSortClick(sortOverlay);
            return true;
        }

        if (toCurrency != null && fromCurrency != null) {
            // The direction is logged as ASK for TO_SELL and BID otherwise, along with the sum and
            // the codes looked up again from the stored ids.
            app.sendAnalyticsCustomInfo(getString(R.string.firebase_calculator_currency_name),
                    getString(R.string.firebase_calculator_currency_value, settingsManager.getSettings().getCalculatorCurrenciesDirection()
                            == CalculatorCurrencyDirection.TO_SELL ? "ASK" : "BID", settingsManager.getSettings().getCalculatorSum(),
                            app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyIdFrom()).getCode(),
                            app.getCurrencyById(settingsManager.getSettings().getSelectedCurrencyIdTo()).getCode()));
        }

        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The default for the extra is the current id, so a result without it keeps the current
        // selection. Nothing is redrawn here; the new ids are persisted, and refreshCurrencies
        // reads them when the fragment resumes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                int id = intent.getIntExtra("selected_currency_id",
                        fromCurrency.getId());
                // Picking the currency already on the other side swaps the pair instead, so both
                // sides never hold the same currency.
                if (id == toCurrency.getId()) {
                    onSwapClick(null);
                } else {
                    fromCurrency = app.getCurrencyById(id);
                    settingsManager.persistSettings(settings ->
                            settings.setSelectedCurrencyIdFrom(fromCurrency.getId()));
                }
            } else if (requestCode == 3) {
                int id = intent.getIntExtra("selected_currency_id",
                        toCurrency.getId());
                if (id == fromCurrency.getId()) {
                    onSwapClick(null);
                } else {
                    toCurrency = app.getCurrencyById(id);
                    settingsManager.persistSettings(settings ->
                            settings.setSelectedCurrencyIdTo(toCurrency.getId()));
                }
            }
        }
    }

    /**
     * Both ids are read before either field changes, then each currency is looked up again by the
     * other's id.
     */
    private void swapCurrencies() {
        int fromId = fromCurrency.getId();
        int toId = toCurrency.getId();
        fromCurrency = app.getCurrencyById(toId);
        toCurrency = app.getCurrencyById(fromId);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // How much of the app bar is still showing above the spacer; verticalOffset is zero when
        // fully expanded and grows negative as the bar collapses.
        float titleAppearOffset = appBarLayout.getHeight() - toolbarSpacer.getHeight() + verticalOffset;
        float toolbarHeight = getResources().getDimension(R.dimen.tool_bar_height);
        // Once the visible part is at or below half a toolbar height, the title switches to the
        // collapsed text with both codes; above that, it shows the generic title.
        if (titleAppearOffset <= toolbarHeight / 2 && fromCurrency != null && toCurrency != null) {
            titleText.setText(Html.fromHtml(getString(R.string.calculator_title_collapsed, fromCurrency.getCode(), toCurrency.getCode())));
        } else {
            titleText.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                    getString(R.string.calculator_currencies_title).toUpperCase())));
        }
        // With a toolbar height of 56, an offset of 42 gives alpha 255*(42-28)/28 = 127, so the
        // generic title fades out from 56 down to 28.
        if (titleAppearOffset <= toolbarHeight && titleAppearOffset >= toolbarHeight / 2) {
            titleText.setTextColor(titleText.getTextColors().withAlpha((int)
                    (255. * (titleAppearOffset - toolbarHeight * .5) / (toolbarHeight / 2.))));
        } else if (titleAppearOffset < toolbarHeight / 2 && titleAppearOffset >= 0) {
            // Below the midpoint the collapsed title fades in: an offset of 14 gives 255-127 =
            // 128, reaching 255 at 0. Collapsing this far also hides the keypad.
            titleText.setTextColor(titleText.getTextColors().withAlpha(255 - (int) (255 * titleAppearOffset / (toolbarHeight / 2))));
            if (keypad.isVisible())
                keypad.hide();
        } else {
            // Fully expanded or past collapse, the title is fully opaque and its click listener is
            // cleared.
            titleText.setTextColor(titleText.getTextColors().withAlpha(255));
            titleText.setOnClickListener(null);
        }
    }

    @Override
    public void sendAnalytics() {
        app.sendAnalyticsScreen(this);
    }
}
