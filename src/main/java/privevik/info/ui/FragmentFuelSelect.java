/*
 * Lists fuel types for selection. initViews sets up the toolbar with only a back button and a
 * title, then fills the list from the settings manager's fuel types, passing the current type and
 * the showAll flag to the adapter. When an item is picked, the choice goes to the target fragment
 * through onActivityResult under SELECTED_FUEL_TYPE, and the back action then closes this screen.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.FuelSelectAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.FuelType;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fuel_select)
public class FragmentFuelSelect extends BaseFragment {
    /**
     * Intent extra key under which the chosen FuelType is returned.
     */
    public static final String SELECTED_FUEL_TYPE = "selected_fuel_type";

    @App
    RatesApplication ratesApp;

    @ViewById
    ImageView btnMenu;
    @ViewById
    ImageView btnBack;
    @ViewById
    TextView title;
    @ViewById
    ImageView btnCommand;

    @ViewById
    RecyclerView fuelList;

    /**
     * The current selection, handed to the adapter with showAll.
     */
    @FragmentArg
    @InstanceState
    FuelType fuelType;
    @FragmentArg
    @InstanceState
    boolean showAll = false;

    @Bean
    FuelSelectAdapter adapter;

    @AfterViews
    void initViews() {
        btnMenu.setVisibility(View.GONE);
        btnCommand.setVisibility(View.GONE);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(view -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        // The formatted title is uppercased before being parsed as HTML.
        title.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.fuel_select_title)).toUpperCase()));

        loadFuelTypes();
    }

    private void loadFuelTypes() {
        // The adapter is filled and attached inside an activity action.
        sendToActivityAction(main -> {
                    adapter.setItems(
                            settingsManager.getFuelTypes(),
                            fuelType,
                            showAll
                    );
                    adapter.setItemClickListener(this::onFuelTypeSelected);
                    fuelList.setAdapter(adapter);
                }
        );
    }

    private void onFuelTypeSelected(FuelType type) {
        // Without a target fragment, a tap does nothing and the screen stays open.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_FUEL_TYPE, type);
            // The result goes straight to the target with its request code and RESULT_OK. Only
            // after that is the back action sent.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }
    }

    @Override
    public void sendAnalytics() {
        ratesApp.sendAnalyticsScreen(this);
    }

}
