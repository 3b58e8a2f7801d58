/*
 * Shows a fuel price calculator: an amount typed on the keypad is converted, for each matching
 * fuel rate in the list, either from liters to local currency or back, according to a stored
 * direction flag of 1 or 2. The shared state lives in settingsManager, which holds the fuel type,
 * selected state, sum, direction, sort order and favorites; these are read on each refresh and
 * written back through persistSettings. setupViews wires the screen once the views are bound, then
 * showResults refreshes the headers, sort indicators and list. Sort taps, keypad input, swaps and
 * favorite changes store settings first, then call showSort, showList or showResults. When company
 * is set, the list holds only that company's rates, and sorting and the favorites toggle are
 * skipped.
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
import privevik.info.adapter.CalculatorFuelAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.FuelSortOrder;
import privevik.info.model.base.FuelType;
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

/**
 * Also listens to the app bar offset so that collapsing the header drives the toolbar title text
 * and its fade.
 */
@EFragment(R.layout.fragment_calculator)
public class FragmentCalculatorFuel extends BaseCalculatorFragment implements AppBarLayout.OnOffsetChangedListener {

    @App
    RatesApplication app;

    @ViewById
    AppBarLayout appBar;
    @ViewById
    ImageView topIcon;
    @ViewById
    ImageView backButton;
    @ViewById
    TextView titleText;
    @ViewById
    ImageView commandButton;
    @ViewById
    TextView fromName;
    @ViewById
    TextView fromCode;
    @ViewById
    TextView fromDescription;
    @ViewById
    TextView toName;
    @ViewById
    TextView unitText;
    @ViewById
    TextView infoIcon;
    @ViewById
    ImageView fromFlag;
    @ViewById
    ImageView fromIcon;
    @ViewById
    ImageView toFlag;
    @ViewById
    ImageView toIcon;
    @ViewById
    ImageView sortArrow;
    @ViewById
    View header;
    @ViewById
    TextView sortHeaderBrand;
    @ViewById
    ImageView nameArrow;
    @ViewById
    ImageView sumArrow;
    @ViewById
    TextView sumText;
    @ViewById
    Keypad keypad;
    @ViewById
    RecyclerView list;
    @ViewById
    View overlay;
    @ViewById
    View companyHeader;
    @ViewById
    TextView sortHeader;

    /**
     * The sort menu and its four arrow icons are looked up in setupSort after the menu is inflated
     * into the overlay; setupSort runs only when company is null, so these stay null on a company
     * screen, where showSort returns early.
     */
    View sortList;

    ImageView sortNameUp;
    ImageView sortNameDown;
    ImageView sortSumUp;
    ImageView sortSumDown;

    /**
     * Created once in setupLists and reused; showList does nothing while it is still null.
     */
    CalculatorFuelAdapter adapter;

    /**
     * Passed in as a fragment argument and kept across instance state; null means rates from all
     * companies are shown.
     */
    @FragmentArg
    @InstanceState
    FuelCompany company;



    @Override
    public void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
        // Removing before adding keeps a single registration, since setupLists also adds the same
        // listener when the views are set up.
        list.removeOnScrollListener(scrollListener);
        list.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both listeners come off while paused so that no scroll or offset callbacks touch the
        // views until onResume adds them again.
        appBar.removeOnOffsetChangedListener(this);
        list.removeOnScrollListener(scrollListener);
    }

    @AfterViews
    void setupViews() {
        // With no fuel rates, fuel types or currencies loaded, the activity is asked to go back;
        // setup below still runs, because there is no return here.
        if (settingsManager.getFuelRates().isEmpty() && settingsManager.getFuelTypes().isEmpty() && settingsManager.getCurrencies().isEmpty()) {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }

        topIcon.setVisibility(View.GONE);
        commandButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // The keypad is hidden before the back press so it is not left showing while the screen
        // closes.
        backButton.setOnClickListener(v -> {
            keypad.setVisibility(View.GONE);
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        });
        infoIcon.setVisibility(View.GONE);

        setupLists();
        // The sort menu, brand header and favorites toggle exist only on the all-companies screen.
        if (company == null) {
            setupSort();
            sortHeaderBrand.setText(getString(R.string.fuel_header_brand_name));

            setupCommandButton(settingsManager.getSettings().isShowCalculatorFavoriteGasStations() ?
            R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off, v -> {
                // Flips the stored favorites-only flag, sets the icon from the value just
                // persisted, then reloads the list so filterRates applies or drops the favorites
                // filter.
                settingsManager.persistSettings(s -> s.setShowCalculatorFavoriteGasStations(!s.isShowCalculatorFavoriteGasStations()));
                ((ImageView)v).setImageDrawable(getResources().getDrawable(settingsManager.getSettings().isShowCalculatorFavoriteGasStations() ?
                R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off));
                showList();
            });
        } else {
            companyHeader.setVisibility(View.GONE);
            commandButton.setVisibility(View.GONE);
        }

        overlay.setVisibility(View.GONE);
        // Overlay taps go to onSortSelected with the overlay view itself, so their handling
        // depends on that view's id.
        overlay.setOnClickListener(this::onSortSelected);

        // Headers and list are filled before the keypad is set up with the stored sum.
        showResults();

        // The keypad starts from the saved sum, reports changes through saveSum and swaps the
        // direction through onSwapDirection.
        keypad.initKeypad(sumText, settingsManager.getSettings().getCalculatorFuelSum(), this::saveSum, this::onSwapDirection);
    }

    /**
     * Needed because setupViews hides commandButton first; this sets the icon and click action,
     * then makes it visible again.
     */
    public void setupCommandButton(int icon, View.OnClickListener action) {
        commandButton.setImageDrawable(getResources().getDrawable(icon));
        commandButton.setOnClickListener(action);
        commandButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupLists() {
        // Skipped without a context; the adapter starts empty and gets its rows later from
        // showList.
        if (!isContextExists()) return;

        if (adapter == null) adapter = new CalculatorFuelAdapter();

        // Tapping the ad placeholder in the list opens the purchases settings screen on top.
        adapter.setOnAdPlaceholderClickListener(() -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));

        list.setAdapter(adapter);
        list.addOnScrollListener(scrollListener);
        list.requestFocus();
    }

    @Override
    public void setupSort() {
        if (!isContextExists()) return;

        sendToActivityAction(main -> {
            // The menu layout is inflated into overlay, and the activity's findViewById then finds
            // the inflated views, so these ids must resolve to the menu's views in the activity's
            // hierarchy.
            View.inflate(main, R.layout.item_sort_calculator, (ViewGroup) overlay);

            sortList = main.findViewById(R.id.sortList);

            sortNameUp = (ImageView) main.findViewById(R.id.imgSortNameUp);
            sortNameDown = (ImageView) main.findViewById(R.id.imgSortNameDown);
            sortSumUp = (ImageView) main.findViewById(R.id.imgSortSumUp);
            sortSumDown = (ImageView) main.findViewById(R.id.imgSortSumDown);

            main.findViewById(R.id.sortName).setOnClickListener(this::onSortSelected);
            main.findViewById(R.id.sortSum).setOnClickListener(this::onSortSelected);

            ((TextView)main.findViewById(R.id.sortNameText)).setText(getString(R.string.fuel_header_brand_name));
        });
    }

    /**
     * A rate is kept only when every condition holds: its type equals the calculator fuel type,
     * its state equals the selected state id, it was updated today unless a company is set or
     * outdated data is allowed, it belongs to the company when one is set, and, on the
     * all-companies screen with the favorites-only flag on, its company id is in the favorites.
     * For example, with outdated data off, a rate updated yesterday is dropped on the list of all
     * companies but kept on a company screen.
     */
    private List<FuelRate> filterRates() {
        List<FuelRate> result = new ArrayList<>();
        for (FuelRate r : settingsManager.getFuelRates()) {
            if ((r.getType() == settingsManager.getCalculatorFuelType().getFuelType()) &&
            (r.getState() == settingsManager.getSettings().getSelectedFuelStateId()) &&
            (company != null || settingsManager.getSettings().isShowOutdatedData() || RatesUtils.isToday(r.getUpdated())) &&
            (company == null || (company.getId() == r.getCompany().getId())) &&
            !(settingsManager.getSettings().isShowCalculatorFavoriteGasStations() && company == null && !settingsManager.getSettings().getFavoriteGasStations().contains(r.getCompany().getId()))) {
                result.add(r);
            }
        }

        // Only the all-companies list is sorted; a company screen keeps the order in which
        // settingsManager returns the rates. Names are compared lower-cased, so "alpha" sorts
        // before "Beta" under NAME_UP.
        if (company == null) {
            switch (settingsManager.getSettings().getCalculatorFuelSortOrder()) {
                case NAME_UP:
                    Collections.sort(result, (o1, o2) -> o1.getCompany().getName().toLowerCase().compareTo(o2.getCompany().getName().toLowerCase()));
                    break;
                case NAME_DOWN:
                    Collections.sort(result, (o1, o2) -> o2.getCompany().getName().toLowerCase().compareTo(o1.getCompany().getName().toLowerCase()));
                    break;
                case SUM_UP:
                    Collections.sort(result, (o1, o2) -> Double.compare(o1.getPrice(), o2.getPrice()));
                    break;
                case SUM_DOWN:
                    Collections.sort(result, (o1, o2) -> Double.compare(o2.getPrice(), o1.getPrice()));
                    break;
                // Any other order falls back to ascending name order, the same as NAME_UP.
                default:
                    Collections.sort(result, (o1, o2) -> o1.getCompany().getName().toLowerCase().compareTo(o2.getCompany().getName().toLowerCase()));
                    break;
            }
        }

        return result;
    }

    @Override
    public void showResults() {
        if (!isContextExists()) return;

        // Headers and sort indicators update at once, while the list waits for the posted step.
        showConvertedRates();
        showSort();
        // Posting defers the work until the list has been laid out; setAdStart gets the list, the
        // keypad and an item height of bank logo size plus twice the medium padding plus twice the
        // card elevation, and adStart is then passed to the adapter by showList.
        list.post(() -> {
            sendToActivityAction(main -> {
                setAdStart(list, keypad, getResources().getDimension(R.dimen.bank_logo_size) + getResources().getDimension(R.dimen.padding_medium) * 2f + getResources().getDimension(R.dimen.card_elevation) * 2f);
                showList();
            });
        });
    }

    @Override
    public void showList() {
        if (!isContextExists() || adapter == null) return;

        // The adapter gets a fresh copy of the filtered rates along with the favorites, local
        // currency, favorite highlighting flag and adStart.
        adapter.setData(new ArrayList<>(filterRates()), settingsManager.getSettings().getFavoriteGasStations(), app.getLocalCurrency(), settingsManager.getSettings().isShowFavoriteGasStations(), adStart);
        adapter.setSum(settingsManager.getSettings().getCalculatorFuelSum(), settingsManager.getSettings().getCalculatorFuelDirection());
        // A favorite change is persisted, and the whole screen is rebuilt only when
        // isShowFavoriteGasStations is on; otherwise the list keeps its rows.
        adapter.setFavoriteChangeListener(d -> {
            settingsManager.persistSettings(s -> s.setFavoriteGasStations(d));
            if (settingsManager.getSettings().isShowFavoriteGasStations()) showResults();
        });
    }

    @Override
    public void showSort() {
        // There are no sort views to update on a company screen, because setupSort never ran
        // there.
        if (!isContextExists() || company != null) return;

        // Each header arrow shows a direction only while its own column is the active order; the
        // other column's arrow is cleared. For SUM_DOWN, sumArrow shows down and nameArrow is
        // empty.
        nameArrow.setImageDrawable(settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.NAME_UP ?
                getResources().getDrawable(R.drawable.ic_sort_up_header) : (settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.NAME_DOWN ?
                getResources().getDrawable(R.drawable.ic_sort_down_header) : null));
        sumArrow.setImageDrawable(settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.SUM_UP ?
                getResources().getDrawable(R.drawable.ic_sort_up_header) : (settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.SUM_DOWN ?
                getResources().getDrawable(R.drawable.ic_sort_down_header) : null));

        // In the menu, the active column gets one "on" and one "off" arrow, and both icons of the
        // other column are cleared. For SUM_DOWN, sortSumUp is off, sortSumDown is on, and both
        // name icons are null.
        sortNameUp.setImageDrawable(settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.NAME_UP ?
                getResources().getDrawable(R.drawable.ic_sort_up_on) : (settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.NAME_DOWN ?
                getResources().getDrawable(R.drawable.ic_sort_up_off) : null));
        sortNameDown.setImageDrawable(settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.NAME_UP ?
                getResources().getDrawable(R.drawable.ic_sort_down_off) : (settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.NAME_DOWN ?
                getResources().getDrawable(R.drawable.ic_sort_down_on) : null));
        sortSumUp.setImageDrawable(settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.SUM_UP ?
                getResources().getDrawable(R.drawable.ic_sort_up_on) : (settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.SUM_DOWN ?
                getResources().getDrawable(R.drawable.ic_sort_up_off) : null));
        sortSumDown.setImageDrawable(settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.SUM_UP ?
                getResources().getDrawable(R.drawable.ic_sort_down_off) : (settingsManager.getSettings().getCalculatorFuelSortOrder() == FuelSortOrder.SUM_DOWN ?
                getResources().getDrawable(R.drawable.ic_sort_down_on) : null));

        // The sort label from getSortLabel is put into the header format string and rendered as
        // HTML.
        sortHeader.setText(Html.fromHtml(getString(R.string.currency_rates_sort_header, getSortLabel(settingsManager.getSettings().getCalculatorFuelSortOrder()))));

        // This arrow shows only the direction of the active order, whatever the column; orders
        // other than the four handled leave it empty.
        switch (settingsManager.getSettings().getCalculatorFuelSortOrder()) {
            case NAME_UP:
            case SUM_UP:
                sortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up_on));
                break;
            case NAME_DOWN:
            case SUM_DOWN:
                sortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down_on));
                break;
            default:
                sortArrow.setImageDrawable(null);
                break;
        }
    }

    @Override
    public void showConvertedRates() {
        if (!isContextExists()) return;

        // Direction 1 puts the fuel type, with the fuel icon, on the source side and the local
        // currency, with its flag loaded through Picasso, on the target side, and shows the unit
        // as liters. Direction 2 mirrors this and shows the currency code as the unit. Any other
        // value leaves the views as they were.
        if (settingsManager.getSettings().getCalculatorFuelDirection() == 1) {
            sendToActivityAction(main -> {
                fromName.setText(settingsManager.getCalculatorFuelType().getName());
                fromDescription.setText(settingsManager.getCalculatorFuelType().getDescription());
                fromFlag.setImageDrawable(null);
                fromIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_fuel));
                fromCode.setText(app.getLocalCurrency().getCode());
                toName.setText(app.getLocalCurrency().getName());
                Picasso.with(main).load("https://cdn.currencyapp.example" + app.getLocalCurrency().getImg()).into(toFlag);

                unitText.setText(getString(R.string.calculator_fuel_liters));
            });
        } else if (settingsManager.getSettings().getCalculatorFuelDirection() == 2) {
            sendToActivityAction(main -> {
                fromName.setText(app.getLocalCurrency().getCode());
                fromDescription.setText(app.getLocalCurrency().getName());
                Picasso.with(main).load("https://cdn.currencyapp.example" + app.getLocalCurrency().getImg()).into(fromFlag);
                fromCode.setText(settingsManager.getCalculatorFuelType().getName());
                toName.setText(settingsManager.getCalculatorFuelType().getDescription());
                toFlag.setImageDrawable(null);
                toIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_fuel));

                unitText.setText(app.getLocalCurrency().getCode());
            });
        }
    }

    /**
     * Any change of scroll state closes every swiped-open row and gives focus back to the list.
     * Scrolling with a positive dy, that is moving the content up, hides the keypad.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (list != null && list.getAdapter() != null) {
                ((CalculatorFuelAdapter) list.getAdapter()).mItemManger.closeAllItems();
                list.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy > 0) {
                if (keypad != null) keypad.hide();
            }
        }
    };

    /**
     * Called by the keypad for each change; the sum is persisted, then pushed to the adapter with
     * the current direction so the rows recompute without the list being filtered again.
     */
    private void saveSum(double sum) {
        settingsManager.persistSettings(s -> s.setCalculatorFuelSum(sum));

        if (isContextExists() && adapter != null) adapter.setSum(sum, settingsManager.getSettings().getCalculatorFuelDirection());
    }

    // Header label for the sort order, chosen by the order's position in FuelSortOrder
    private String getSortLabel(FuelSortOrder sort) {
        // Ordinals 0, 6 and 7 use the order's own name resource. Ordinals 2 and 3 show the price
        // label when no extra fuel type is selected and the selected fuel's name otherwise.
        // Ordinals 4 and 5 show the extra fuel type's name, or an empty string when there is none.
        // Ordinal 1 and any other ordinal fall back to the brand label.
        switch (sort.ordinal()) {
            case 0:
            case 6:
            case 7:
                return getString(FuelSortOrder.getSortName(sort));
            case 2:
            case 3:
                return settingsManager.getSelectedFuelTypeExtra() == null ? getString(R.string.fuel_header_price) : settingsManager.getSelectedFuel().getName();
            case 4:
            case 5:
                return settingsManager.getSelectedFuelTypeExtra() != null ? settingsManager.getSelectedFuelTypeExtra().getName() : "";
            default:
                return getString(R.string.fuel_header_brand_name);
        }
    }



    @Click({R.id.convertFrom, R.id.convertTo})
    void onConvertClicked(View view) {
        // Only the side that currently shows the fuel type opens the picker: convertFrom in
        // direction 1 and convertTo in direction 2. The value 4 passed along is the same request
        // code that onActivityResult checks.
        if ((view.getId() == R.id.convertFrom && settingsManager.getSettings().getCalculatorFuelDirection() == 1) || (view.getId() == R.id.convertTo && settingsManager.getSettings().getCalculatorFuelDirection() == 2)) {
            sendToActivityAction(main -> main.showFuelTypeSelect(settingsManager.getCalculatorFuelType().getFuelType(), false, 4));
        }
    }

    @Click(R.id.buttonSwap)
    public void onSwapDirection(View view) {
        // Stored as a toggle: 1 becomes 2, and any other value becomes 1.
        settingsManager.persistSettings(s -> s.setCalculatorFuelDirection(s.getCalculatorFuelDirection() == 1 ? 2 : 1));
        // With a null view only the setting changes, and the screen is not refreshed here.
        if (view != null) showResults();
    }

    @Click(R.id.sortSortButton)
    void expandSortMenu() {
        sendToActivityAction(main -> {
            Animation sortExpand = AnimationUtils.loadAnimation(main, R.anim.sort_expand);
            sortExpand.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The menu is made visible as the expand animation starts, so the animation
                    // plays on a visible view.
                    if (sortList != null) sortList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (sortList != null) sortList.startAnimation(sortExpand);

            // The overlay is shown with the menu so that a tap outside the menu reaches
            // onSortSelected.
            if (overlay != null) overlay.setVisibility(View.VISIBLE);
        });
    }

    @Click({R.id.sortName, R.id.sortSum, R.id.overlayName, R.id.overlayPrice})
    public void onSortSelected(View view) {
        // Only these ids run the collapse animation; other ids that reach this method change the
        // order without closing the menu.
        if (view.getId() == R.id.sortName || view.getId() == R.id.sortSum || view.getId() == R.id.overlayBlack) {
            sendToActivityAction(main -> {

                Animation sortCollapse = AnimationUtils.loadAnimation(main, R.anim.sort_collapse);
                sortCollapse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    // The overlay's click listener is dropped while collapsing, so taps during the
                    // animation cannot start a second collapse.
                    if (overlay != null) overlay.setOnClickListener(null);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (sortList != null) sortList.setVisibility(View.GONE);
                        if (overlay != null) {
                            overlay.setVisibility(View.GONE);
                            // At the end the menu and overlay are hidden, and the overlay gets its
                            // click handler back for the next time the menu opens.
                            overlay.setOnClickListener(v1 -> onSortSelected(v1));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                if (sortList != null) sortList.startAnimation(sortCollapse);
            });
        }

        // Sum ids toggle between SUM_UP and SUM_DOWN, the overlay leaves the order, and any other
        // view toggles the name order. From a non-matching order the first tap picks the ascending
        // one.
        if (company == null) {
            switch (view.getId()) {
                case R.id.overlayBlack:
                    break;
                case R.id.sortSum:
                case R.id.sortSumHeader:
                case R.id.overlayPrice:
                    settingsManager.persistSettings(s -> s.setCalculatorFuelSortOrder(s.getCalculatorFuelSortOrder() == FuelSortOrder.SUM_UP ? FuelSortOrder.SUM_DOWN : FuelSortOrder.SUM_UP));
                    break;
                default:
                    settingsManager.persistSettings(s -> s.setCalculatorFuelSortOrder(s.getCalculatorFuelSortOrder() == FuelSortOrder.NAME_UP ? FuelSortOrder.NAME_DOWN : FuelSortOrder.NAME_UP));
                    break;
            }
        }
        // Indicators and list refresh for every id, including the overlay and the company screen,
        // where the order is not changed.
        showSort();
        showList();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the keypad, then the open sort menu, and only then reports analytics
        // and lets the default handling run.
        if (keypad.isVisible()) {
            keypad.hide();
            return true;
        } else if (overlay.getVisibility() == View.VISIBLE) {
            onSortSelected(overlay);
            return true;
        } else {
            // The analytics value string is chosen by direction and formatted with the current sum
            // and the fuel type name.
            app.sendAnalyticsCustomInfo(
                    getString(R.string.firebase_calculator_fuel_name),
                    getString(
                            (settingsManager.getSettings().getCalculatorFuelDirection() == 1 ?
                                    R.string.firebase_calculator_fuel_l_value : R.string.firebase_calculator_fuel_uah_value),
                            settingsManager.getSettings().getCalculatorFuelSum(),
                            settingsManager.getCalculatorFuelType().getName()));

            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result only stores the chosen fuel type, cast from the serializable extra
        // under "selected_fuel_type"; any other request code or a cancelled result changes
        // nothing.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            settingsManager.persistSettings(s -> s.setCalculatorFuelType((FuelType)data.getSerializableExtra("selected_fuel_type")));
        }
    }



    // Switches the toolbar title and fades it while the app bar collapses
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Let d be titleOffset plus verticalOffset (verticalOffset is 0 when expanded and grows
        // negative as the bar collapses), and M be the toolbar height. When d is at most M/2 the
        // detailed title with fuel and currency is shown, otherwise the general title. The alpha
        // falls from 255 at d = M to 0 at d = M/2, then rises back toward 255 as d falls to 0,
        // with the keypad hidden in that lower range. With M = 112: d = 84 gives 255 × 28 / 56 =
        // 127, and d = 28 gives 255 − 127 = 128. Outside both ranges the title is fully opaque and
        // loses its click listener.
        float titleOffset = appBarLayout.getHeight() - header.getHeight();
        float maxOffset = getResources().getDimension(R.dimen.tool_bar_height);
        if ((titleOffset + verticalOffset) <= (maxOffset / 2f)) {
            titleText.setText(Html.fromHtml(getString((settingsManager.getSettings().getCalculatorFuelDirection() == 2 ? R.string.calculator_fuel_title_liters : R.string.calculator_fuel_title_money),
                    settingsManager.getCalculatorFuelType().getName(), app.getLocalCurrency().getCode()).toUpperCase()));
        } else {
            titleText.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.calculator_fuel_title).toUpperCase())));
        }

        if ((titleOffset + verticalOffset) <= maxOffset && (titleOffset + verticalOffset) >= maxOffset / 2f) {
            titleText.setTextColor(titleText.getTextColors().withAlpha((int) (255.0 * (titleOffset + verticalOffset - 0.5 * maxOffset) / (maxOffset / 2f))));
        } else if ((titleOffset + verticalOffset) < maxOffset / 2f && (titleOffset + verticalOffset) >= 0) {
            titleText.setTextColor(titleText.getTextColors().withAlpha(255 - (int) (255f * (titleOffset + verticalOffset) / (maxOffset / 2f))));
            if (keypad.isVisible()) keypad.hide();
        } else {
            titleText.setTextColor(titleText.getTextColors().withAlpha(255));
            titleText.setOnClickListener(null);
        }
    }

    @Override
    public void sendAnalytics() {
        // Reports this fragment as the current screen to the application's analytics.
        app.sendAnalyticsScreen(this);
    }
}
