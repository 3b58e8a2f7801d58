/*
 * Shows the fuel rates of one company. initViews first checks that a company is set and that fuel
 * rates exist, otherwise it leaves through the activity's back action. If both are present it sets
 * up the toolbar with a favorite toggle and a back button, then showRates fills the header and,
 * after the list has laid out, builds the rates list. Rows are filtered by company id and by the
 * selected fuel state, then sorted by type. A scroll listener shows or hides the calculator
 * button; onResume adds it and onPause removes it.
 */
package privevik.info.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import privevik.info.R;
import privevik.info.adapter.FuelRatesCompanyAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.FuelRate;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.base.BaseRatesFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fuel_company)
public class FragmentFuelCompany extends BaseRatesFragment implements AppBarLayout.OnOffsetChangedListener {
    @App
    RatesApplication ratesApp;

    @ViewById
    AppBarLayout appBarLayout;

    @ViewById
    ImageView btnMenu;
    @ViewById
    ImageView btnBack;
    @ViewById
    TextView title;
    @ViewById
    ImageView btnCommand;

    @ViewById
    FloatingActionButton btnCalculator;

    @ViewById
    View pinnedHeader;
    @ViewById
    View urlHolder;
    @ViewById
    View phoneHolder;
    @ViewById
    View sortPriceExtraHeader;
    @ViewById
    TextView headerName;
    @ViewById
    RecyclerView ratesList;

    /**
     * Comes from the arguments and survives recreation through saved state. initViews bails out
     * when it is null.
     */
    @FragmentArg
    @InstanceState
    FuelCompany company;

    /**
     * Replaced by a fresh instance on every showList call.
     */
    FuelRatesCompanyAdapter adapter;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any change of scroll state moves focus to the list.
            if (ratesList != null) {
                ratesList.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolling up (dy < 0) shows the calculator button and scrolling down (dy > 0) hides
            // it. The visibility checks mean show is only called when the button is GONE and hide
            // only when it is VISIBLE; dy == 0 does nothing.
            if (dy < 0 && btnCalculator != null && btnCalculator.getVisibility() == View.GONE) {
                btnCalculator.show();
            } else if (dy > 0 && btnCalculator != null && btnCalculator.getVisibility() == View.VISIBLE) {
                btnCalculator.hide();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
        // initViews already added this listener before the first onResume. Removing it first keeps
        // it registered once; without this, scroll events would be handled twice.
        ratesList.removeOnScrollListener(scrollListener);
        ratesList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        ratesList.removeOnScrollListener(scrollListener);
    }

    @AfterViews
    void initViews() {
        // Also exits when the settings hold no fuel rates at all. In both cases the back action is
        // sent and nothing below runs, so the toolbar and list stay unconfigured.
        if (company == null
                || settingsManager.getFuelRates().isEmpty()
        ) {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
            return;
        }
        btnMenu.setVisibility(View.GONE);

        // The icon reflects whether the company id is in the favorite gas station list: a delete
        // icon if present, an add icon if not.
        btnCommand.setImageDrawable(getResources().getDrawable(
                settingsManager.getSettings().getFavoriteGasStations().contains(company.getId())
                        ? R.drawable.ic_toolbar_favorite_delete
                        : R.drawable.ic_toolbar_favorite_add
        ));
        btnCommand.setOnClickListener(view -> {
            // The first entry equal to the company id is located and removed by its index, then
            // the loop stops, so one entry is removed per click.
            if (settingsManager.getSettings().getFavoriteGasStations().contains(company.getId())) {
                for (int i = 0; i < settingsManager.getSettings().getFavoriteGasStations().size(); i++) {
                    if (settingsManager.getSettings().getFavoriteGasStations().get(i) == company.getId()) {
                        final int position = i;
                        settingsManager.persistSettings(
                                settings -> settings.getFavoriteGasStations().remove(position)
                        );
                        break;
                    }
                }
            } else {
                settingsManager.persistSettings(
                        settings -> settings.getFavoriteGasStations().add(company.getId())
                );
            }
            // The list is read again after persisting, so both the toast text and the icon follow
            // the updated state. Example: an id just added picks favorites_add and the delete
            // icon.
            Toast.makeText(getContext(), getString(
                    settingsManager.getSettings().getFavoriteGasStations().contains(company.getId())
                            ? R.string.favorites_add
                            : R.string.favorites_remove,
                    company.getName()
            ), android.widget.Toast.LENGTH_SHORT).show();
            ((ImageView) view).setImageDrawable(getResources().getDrawable(
                    settingsManager.getSettings().getFavoriteGasStations().contains(company.getId())
                            ? R.drawable.ic_toolbar_favorite_delete
                            : R.drawable.ic_toolbar_favorite_add
            ));
        });

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(view -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        showRates();

        // First registration of the scroll listener. onResume re-registers it after removing it.
        ratesList.addOnScrollListener(scrollListener);
    }

    @Click(R.id.btnCalculator)
    void openCalculator() {
        // Opens the fuel calculator for the same company.
        sendToActivityAction(main -> main.showFragment(
                FragmentCalculatorFuel_.builder()
                        .fuelCompany(company)
                        .build()
        ));
    }

    @Override
    public void sendAnalytics() {
        ratesApp.sendAnalyticsScreen(this);
        // Adds the company name as a custom analytics value under the fuel company key.
        ratesApp.sendAnalyticsCustomInfo(getString(R.string.firebase_fuel_company_name), company.getName());
    }

    @Override
    public void setupLists() {
        // nothing
    }

    @Override
    public void showRates() {
        showPinned();
        // Posting defers the work until the list has been laid out. The value passed to setAdStart
        // is the logo size plus twice the medium padding plus twice the card elevation; for
        // example 48 + 2×8 + 2×2 = 68. showList then reads the resulting adStart.
        ratesList.post(() -> sendToActivityAction(main -> {
            setAdStart(
                    ratesList,
                    null,
                    getResources().getDimension(R.dimen.bank_logo_size)
                            + 2 * getResources().getDimension(R.dimen.padding_medium)
                            + 2 * getResources().getDimension(R.dimen.card_elevation)
            );
            showList();
        }));
    }

    @Override
    public void showPinned() {
        title.setText(Html.fromHtml(getString(
                R.string.tool_bar_title, company.getName().toUpperCase()
        )));
        // The extra sort header is hidden, and the column header is labelled with the fuel type.
        sortPriceExtraHeader.setVisibility(View.GONE);
        headerName.setText(getString(R.string.fuel_header_fuel_type));
    }

    @Override
    public void showList() {
        ArrayList<FuelRate> rates = new ArrayList<>();
        // Only rates whose company id matches and whose state equals the selected fuel state are
        // kept.
        for (FuelRate rate : settingsManager.getFuelRates()) {
            if (rate.getCompany().getId() == company.getId()
                    && rate.getState() == settingsManager.getSettings().getSelectedFuelStateId()
                ) {
                rates.add(rate);
            }
        }
        // Rows are ordered by the natural ordering of their type values.
        Collections.sort(rates, (o1, o2) -> o1.getType().compareTo(o2.getType()));

        // Tapping the ad placeholder opens the purchases settings fragment on top.
        adapter = new FuelRatesCompanyAdapter();
        adapter.setOnAdPlaceholderClickListener(() -> sendToActivityAction(
                main -> main.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())
        ));
        // ratesList is cleared when the view is destroyed, and this can run later from a posted
        // action.
        if (ratesList != null) {
            ratesList.setAdapter(adapter);
        }
        adapter.setData(rates, settingsManager.getFuelTypes(), adStart);
    }

    @Override
    public void showSort() {
        // nothing
    }

    /**
     * Registered in onResume and removed in onPause, but offset changes are ignored.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // nothing
    }
}
