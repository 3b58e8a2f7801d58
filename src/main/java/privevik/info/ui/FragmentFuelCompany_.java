/*
 * Subclass of FragmentFuelCompany that wires its lifecycle. onCreate reads the company argument,
 * looks up the application and settings singletons, and restores the company from saved state.
 * After the view is created it binds the view fields, attaches the calculator click listener and
 * calls initViews. onDestroyView clears the views again. COMPANY_ARG is the one key shared by the
 * builder, the argument reader and the saved-state methods.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.FuelCompany;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentFuelCompany_ extends FragmentFuelCompany implements HasViews, OnViewChangedListener {
    /**
     * Root view. It is null outside the span from onCreateView to onDestroyView, and during that
     * time lookups return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public static final String COMPANY_ARG = "company";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers the listener, then restores
        // the previous one so other fragments' registrations are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_fuel_company, unattached, when the superclass returns
        // no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fuel_company, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields stops them from holding views of a destroyed layout.
        contentView_ = null;
        appBarLayout = null;
        btnMenu = null;
        btnBack = null;
        title = null;
        btnCommand = null;
        btnCalculator = null;
        pinnedHeader = null;
        urlHolder = null;
        phoneHolder = null;
        sortPriceExtraHeader = null;
        headerName = null;
        ratesList = null;
    }

    /**
     * The arguments are read first; restoreState then overrides the company when a saved bundle
     * exists.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        ratesApp = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment now that lookups can find views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout);
        btnMenu = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        btnBack = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        btnCommand = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        btnCalculator = (FloatingActionButton) hasViews.internalFindViewById(R.id.btnCalculator);
        pinnedHeader = hasViews.internalFindViewById(R.id.pinned);
        urlHolder = hasViews.internalFindViewById(R.id.urlHolder);
        phoneHolder = hasViews.internalFindViewById(R.id.phoneHolder);
        sortPriceExtraHeader = hasViews.internalFindViewById(R.id.sortPriceExtraHeader);
        headerName = (TextView) hasViews.internalFindViewById(R.id.headerName);
        ratesList = (RecyclerView) hasViews.internalFindViewById(R.id.listRates);
        // This click listener calls the same openCalculator as the @Click binding.
        if (btnCalculator != null) {
            btnCalculator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuelCompany_.this.openCalculator();
                }
            });
        }
        // Runs after all fields are bound, since initViews dereferences them.
        initViews();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // An absent key leaves company unchanged.
            if (args_.containsKey(COMPANY_ARG)) {
                company = args_.getParcelable(COMPANY_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(COMPANY_ARG, company);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A bundle without the key yields a null company, and initViews then sends the back
        // action.
        company = savedInstanceState.getParcelable(COMPANY_ARG);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentFuelCompany> {
        @Override
        public FragmentFuelCompany build() {
            FragmentFuelCompany_ fragment_ = new FragmentFuelCompany_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the company under COMPANY_ARG; build attaches the bundle as the new fragment's
         * arguments.
         */
        public FragmentBuilder_ company(FuelCompany company) {
            args.putParcelable(COMPANY_ARG, company);
            return this;
        }
    }
}
