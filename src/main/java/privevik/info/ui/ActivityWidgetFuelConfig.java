/*
 * Lets the user edit the settings of an existing fuel-price home screen widget in three list
 * steps: region (step 0), fuel type (step 1) and companies (step 2). initConfig reads the widget
 * id from the launching intent, copies that widget's saved settings into stateId, fuelTypes and
 * companyIds, and asks the presenter to load data. The contract methods setStates, setTypes and
 * setFuelRates fill the lists, and showConfig draws the current step once all three hold data. The
 * add button advances the step, and on the last step addWidget writes the selections back; the
 * back button and hardware back go one step back or close the screen.
 */
package privevik.info.ui;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.FuelCompanyAdapter;
import privevik.info.adapter.FuelSelectAdapter;
import privevik.info.adapter.LocationSelectAdapter;
import privevik.info.api.repositories.FuelRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.FuelType;
import privevik.info.model.base.State;
import privevik.info.model.base.WidgetFuelSettings;
import privevik.info.mvp.contracts.WidgetConfigFuelContract;
import privevik.info.mvp.presenters.WidgetConfigFuelPresenter;
import privevik.info.ui.base.BaseAppWidgetConfigActivity;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_widget_config)
public class ActivityWidgetFuelConfig extends BaseAppWidgetConfigActivity
        implements WidgetConfigFuelContract.IWidgetConfigFuelView {

    @App
    RatesApplication application;

    @ViewById
    ImageView menuButton;

    @ViewById
    ImageView backButton;

    @ViewById
    TextView titleView;

    @ViewById
    ImageView commandButton;

    @ViewById(R.id.cmdAddWidget)
    Button addWidgetButton;

    @ViewById
    RecyclerView listView;

    @ViewById
    View searchHolderView;

    @ViewById
    SwipeRefreshLayout swipeRefresh;

    @Bean
    FuelCompanyAdapter companyAdapter;

    @Bean
    FuelSelectAdapter fuelAdapter;

    @Bean
    LocationSelectAdapter locationAdapter;

    /**
     * Current step: 0 location, 1 fuel type, 2 company; onAddWidgetClicked moves it forward and
     * the back buttons of steps 1 and 2 move it back.
     */
    private int step;

    WidgetConfigFuelPresenter presenter;

    List<State> states = new ArrayList<>();
    List<Fuel> fuels = new ArrayList<>();
    List<FuelRate> fuelRates = new ArrayList<>();

    /**
     * -1 means no region chosen; on the first two steps it keeps the add button disabled.
     */
    int stateId = -1;
    /**
     * Working selections that the step screens edit in place and addWidget stores; initConfig
     * fills them from the saved widget settings.
     */
    List<FuelType> fuelTypes = new ArrayList<>();
    List<Integer> companyIds = new ArrayList<>();

    WidgetFuelSettings widgetSettings;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which sets the billing listener back to null while the screen is
        // not in front.
        application.getBilling().setOnBillingDataLoadListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.getBilling().setOnBillingDataLoadListener(null);
    }

    @Override
    protected void initPresenter() {
        // Builds the repository over a service generator bound to the application and connects the
        // presenter to this activity as its view; presenter stays null until this runs, and
        // initConfig calls presenter.loadData, so this must run first.
        RxServiceGenerator btr = new RxServiceGenerator();
        btr.setRatesApplication(application);
        FuelRepositoryRetrofit repo = new FuelRepositoryRetrofit();
        repo.init(btr);
        presenter = new WidgetConfigFuelPresenter(repo);
        presenter.connectView(this);
    }

    @AfterViews
    void setupViews() {
        titleView.setText(
            Html.fromHtml(
                getString(R.string.tool_bar_title, getString(R.string.widget_config_title)).toUpperCase()));
        menuButton.setVisibility(View.GONE);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_close));
        backButton.setOnClickListener(view -> this.finish());
        backButton.setVisibility(View.VISIBLE);
        commandButton.setVisibility(View.GONE);

        // The presenter is created here, once views exist; billing product loading also starts
        // with this activity as listener.
        initPresenter();
        application.getBilling().setOnBillingDataLoadListener(this);
        application.getBilling().getProducts();
    }

    @Override
    protected void initConfig() {
        searchHolderView.setVisibility(View.GONE);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The defaults INVALID_APPWIDGET_ID and -1 mark a missing extra for the check below.
            widgetId = extras.getInt("EXTRA_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetSize = extras.getInt("EXTRA_WIDGET_SIZE", -1);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || widgetSize == -1) {
            Log.d("LogRatesWidgetConfig", "Error: widgetId = " + widgetId + ", widgetSize = " + widgetSize);
            ActivityWidgetFuelConfig.this.finish();
        }

        Log.d("LogRatesWidgetConfig", "configuring [" + widgetId + "] with size = " + widgetSize);

        // create return intent
        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Setting RESULT_CANCELED up front means the host sees a cancelled configuration if the
        // user leaves before saving.
        setResult(RESULT_CANCELED, resultValue);

        // Only an already saved entry for this widget id can be edited; with no match the screen
        // closes.
        widgetSettings = ListUtils.filterOne(
            application.getSettingsManager().getSettingsLocal().getWidgetFuelSettings(),
            s -> s.getWidgetId() == widgetId);

        if (widgetSettings != null) {
            stateId = widgetSettings.getStateId();

            fuelTypes.clear();
            fuelTypes.addAll(widgetSettings.getFuelTypes());

            companyIds.clear();
            companyIds.addAll(widgetSettings.getCompanyIds());

            // Editing restarts at the location step, with the saved choices preselected.
            step = 0;

            presenter.loadData();
        } else {
            finish();
        }
    }

    @Override
    protected void showSetupStep() {
        // default covers step 0 and any value other than 1 and 2.
        switch (step) {
            default:
                showLocationStep();
                break;
            case 1:
                showFuelTypeStep();
                break;
            case 2:
                showCompanyStep();
                break;
        }
    }

    private void showLocationStep() {
        listView.setAdapter(null);

        locationAdapter.setItems(states, stateId);
        // A tap stores the region and clicks the hidden add button, whose listener calls
        // onAddWidgetClicked and advances to step 1, so no separate Next tap is needed.
        locationAdapter.setItemClickListener(id -> {
            this.stateId = id;
            locationAdapter.setSelectedId(id);
            addWidgetButton.performClick();
        });
        listView.setAdapter(locationAdapter);

        // scroll to the selected item
        if (stateId != -1) {
            // Linear scan for the selected region so the list opens at it; e.g. with stateId 7 at
            // index 12 the list scrolls to position 12.
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getId() == stateId) {
                    listView.scrollToPosition(i);
                    break;
                }
            }
        }

        RatesUtils.smoothShowView(listView);

        addWidgetButton.setEnabled(stateId != -1);
        addWidgetButton.setText(getString(R.string.widget_cmd_next));

        // Hidden on this step because a tap already advances.
        addWidgetButton.setVisibility(View.GONE);

        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_close));
        // On the first step back closes the screen instead of changing step, so the back button
        // never moves step below 0.
        backButton.setOnClickListener(view -> this.finish());
        backButton.setVisibility(View.VISIBLE);
    }

    private void showFuelTypeStep() {
        listView.setAdapter(null);

        // A tap replaces the selection with one fuel type and moves on.
        fuelAdapter.setItems(
            fuels,
            !fuelTypes.isEmpty() ? fuelTypes.get(0) : null,
            false);

        // Keeps at most one entry in fuelTypes, even if the saved settings held several.
        fuelAdapter.setItemClickListener(fuelType -> {
            fuelTypes.clear();
            fuelTypes.add(fuelType);
            fuelAdapter.setSelectedFuelType(fuelType);
            addWidgetButton.performClick();
        });

        listView.setAdapter(fuelAdapter);

        // scroll to the selected item
        if (!fuelTypes.isEmpty()) {
            for (int i = 0; i < fuels.size(); i++) {
                // Matches the last fuel type; after a tap the list holds one, but with several
                // saved types the last one decides the scroll position.
                if (fuels.get(i).getFuelType() == fuelTypes.get(fuelTypes.size() - 1)) {
                    listView.scrollToPosition(i);
                    break;
                }
            }
        }

        RatesUtils.smoothShowView(listView);

        // On this step the button state depends on the region, not on a fuel type.
        addWidgetButton.setEnabled(stateId != -1);
        addWidgetButton.setText(getString(R.string.widget_cmd_next));

        addWidgetButton.setVisibility(View.GONE);

        // setup toolbar
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back));
        // Back from fuel type returns to step 0 and rebuilds the location list.
        backButton.setOnClickListener(view -> {
            step--;
            showSetupStep();
        });
        backButton.setVisibility(View.VISIBLE);
    }

    private void showCompanyStep() {
        listView.setAdapter(null);

        // Companies are recomputed from fuelRates each time this step opens, so a changed region
        // or fuel type changes the list.
        List<FuelCompany> availableCompanies = getAvailableCompanies();
        companyAdapter.setItems(availableCompanies);
        // Single-company widgets save on the first tap: the click at step 2 reaches addWidget.
        // Other widgets toggle ids and need the visible Save button.
        if (widgetSettings.isSingleCompany()) {
            companyAdapter.setItemClickListener(company -> {
                companyIds.clear();
                companyIds.add(company.getId());

                companyAdapter.setSelectedCompanyIds(companyIds);
                addWidgetButton.performClick();
            });
        } else {
            companyAdapter.setSelectedCompanyIds(companyIds);

            companyAdapter.setItemClickListener(company -> {
                if (companyIds.contains(company.getId())) {
                    // Integer.valueOf makes this remove(Object), deleting the id by value; remove
                    // with a plain int would treat the id as a list index.
                    companyIds.remove(Integer.valueOf(company.getId()));
                } else {
                    companyIds.add(company.getId());
                }

                companyAdapter.setSelectedCompanyIds(companyIds);
                // Save stays disabled while no company is selected.
                addWidgetButton.setEnabled(!companyIds.isEmpty());
            });
        }
        listView.setAdapter(companyAdapter);

        // scroll to the selected item
        if (!companyIds.isEmpty()) {
            for (int i = 0; i < availableCompanies.size(); i++) {
                // Scrolls to the most recently added selected company when it appears in the
                // current list.
                if (availableCompanies.get(i).getId() == companyIds.get(companyIds.size() - 1)) {
                    listView.scrollToPosition(i);
                    break;
                }
            }
        }

        RatesUtils.smoothShowView(listView);

        addWidgetButton.setEnabled(!companyIds.isEmpty());
        addWidgetButton.setText(getString(R.string.widget_cmd_save));
        // The button is visible only where a tap does not save by itself.
        addWidgetButton.setVisibility(widgetSettings.isSingleCompany() ? View.GONE : View.VISIBLE);

        // setup toolbar
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back));
        backButton.setOnClickListener(view -> {
            step--;
            showSetupStep();
        });
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the distinct companies that have a rate in the chosen region for one of the chosen
     * fuel types, in fuelRates order; e.g. rates (A, region 3, X), (A, region 3, Y), (B, region 4,
     * X) with stateId 3 and fuelTypes [X] give [A]. Duplicates are found with contains, so they
     * depend on FuelCompany equality.
     */
    private List<FuelCompany> getAvailableCompanies() {
        List<FuelCompany> availableCompanies = new ArrayList<>();

        for (FuelRate fuelRate : fuelRates) {

            // distinct companies in the selected state that offer a selected fuel type
            if (!availableCompanies.contains(fuelRate.getCompany())
                && fuelRate.getState() == stateId
                && fuelTypes.contains(fuelRate.getType())) {

                availableCompanies.add(fuelRate.getCompany());
            }
        }

        return availableCompanies;
    }

    @Click(R.id.cmdAddWidget)
    void onAddWidgetClicked() {
        // Steps 0 and 1 advance and redraw; step 2 saves. Any other step value does nothing.
        switch (step) {
            case 0:
            case 1:
                step++;
                showSetupStep();
                break;
            case 2:
                addWidget();
                break;
        }
    }

    @Override
    public void showConfig() {
        // Drawing waits until all three lists hold data, so an empty result for any of them leaves
        // the screen without a list.
        if (states.isEmpty()
            || fuels.isEmpty()
            || fuelRates.isEmpty()) {
            return;
        }

        showSetupStep();
    }

    @Override
    public void setStates(List<State> states) {
        // Each setter clears and refills the existing list object instead of reassigning the
        // field.
        this.states.clear();
        this.states.addAll(states);
    }

    @Override
    public void setTypes(List<Fuel> types) {
        fuels.clear();
        fuels.addAll(types);
    }

    @Override
    public void setFuelRates(List<FuelRate> fuelRates) {
        this.fuelRates.clear();
        this.fuelRates.addAll(fuelRates);
    }

    @Override
    protected void addWidget() {
        // The lambda edits the stored entry for this widget id and resets the selected fuel type
        // index to 0, since the fuel type list may have changed. With no matching entry nothing is
        // changed, but super.addWidget still runs.
        application.getSettingsManager().persistSettingsLocal(settings -> {

            WidgetFuelSettings widgetSettings = ListUtils.filterOne(
                settings.getWidgetFuelSettings(),
                s -> s.getWidgetId() == widgetId);

            if (widgetSettings != null) {
                widgetSettings.setStateId(stateId);
                widgetSettings.setCompanyIds(companyIds);
                widgetSettings.setFuelTypes(fuelTypes);
                widgetSettings.setSelectedFuelTypeIndex(0);
            }
        });

        super.addWidget();
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the toolbar back button of the current step: close on step 0,
        // otherwise go one step back.
        backButton.performClick();
    }

    @Override
    public void showError(String message) {
        // Errors are only logged; the screen shows no message.
        Log.e("LogRates", message);
    }

    @Override
    public void showProgressDialog() {
        // Pull-to-refresh is enabled only while loading and disabled again in hideProgressDialog,
        // so the gesture cannot start a refresh between loads.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void hideProgressDialog() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }
}
