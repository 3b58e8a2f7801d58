/*
 * Runs a fuel calculator screen on top of FragmentCalculatorFuel, supplying its fuel company,
 * shared services, view references and click handlers at fixed points in the fragment lifecycle.
 * onCreate reads the company and services and registers this fragment for view callbacks.
 * onCreateView supplies the root view, and onViewCreated then triggers onViewChanged, which binds
 * every view field, wires clicks and finally calls setupViews. onSaveInstanceState and the nested
 * builder both write the company under the same key that creation reads back, and onDestroyView
 * drops all view references again.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.FuelCompany;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCalculatorFuel_
    extends FragmentCalculatorFuel
    implements HasViews, OnViewChangedListener
{

    /**
     * Single bundle key shared by the builder's arguments, the saved instance state and both
     * readers, so all of them must keep using this one constant.
     */
    public final static String FUEL_COMPANY_ARG = "fuelCompany";
    private View rootView;
    /**
     * Notifier owned by this fragment; onCreate installs it temporarily so the registration in
     * initState attaches to it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in, and the previous one is put back afterwards, so
        // registerOnViewChangedListener inside initState lands on this fragment's own notifier and
        // not on whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // State is set up before super.onCreate, so company, app and settingsManager are already
        // filled when the parent's creation logic runs.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView clears rootView, every lookup yields null
        // rather than throwing, and onViewChanged's null checks then skip the click wiring.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; only a null result falls back to inflating
        // the calculator layout without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_calculator, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is cleared so the fragment instance, which can outlive its view,
        // does not keep the destroyed hierarchy in memory; these must match the fields bound in
        // onViewChanged.
        rootView = null;
        appBar = null;
        topIcon = null;
        backButton = null;
        titleText = null;
        commandButton = null;
        fromName = null;
        fromCode = null;
        fromDescription = null;
        toName = null;
        unitText = null;
        infoIcon = null;
        fromFlag = null;
        fromIcon = null;
        toFlag = null;
        toIcon = null;
        header = null;
        sortHeaderBrand = null;
        nameArrow = null;
        sumArrow = null;
        sumText = null;
        keypad = null;
        list = null;
        overlay = null;
        companyHeader = null;
        sortHeader = null;
        sortArrow = null;
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so after a recreation the saved company
        // overrides the one passed at construction.
        filterRates();
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        restoreFuelCompany(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that rootView is set, so the lookups through internalFindViewById
        // resolve against the freshly created hierarchy.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its resource id in the current root; a missing id leaves that
        // field null.
        appBar = hasViews.internalFindViewById(R.id.appBarLayout);
        topIcon = hasViews.internalFindViewById(R.id.btnMenu);
        backButton = hasViews.internalFindViewById(R.id.btnBack);
        titleText = hasViews.internalFindViewById(R.id.title);
        commandButton = hasViews.internalFindViewById(R.id.btnCommand);
        fromName = hasViews.internalFindViewById(R.id.nameFrom);
        fromCode = hasViews.internalFindViewById(R.id.nameTo);
        fromDescription = hasViews.internalFindViewById(R.id.descriptionFrom);
        toName = hasViews.internalFindViewById(R.id.descriptionTo);
        unitText = hasViews.internalFindViewById(R.id.currencyCode);
        infoIcon = hasViews.internalFindViewById(R.id.direction);
        fromFlag = hasViews.internalFindViewById(R.id.logoFrom);
        fromIcon = hasViews.internalFindViewById(R.id.logoFromShadow);
        toFlag = hasViews.internalFindViewById(R.id.logoTo);
        toIcon = hasViews.internalFindViewById(R.id.logoToShadow);
        header = hasViews.internalFindViewById(R.id.listHeader);
        sortHeaderBrand = hasViews.internalFindViewById(R.id.txtSortNameHeader);
        nameArrow = hasViews.internalFindViewById(R.id.imgSortNameHeader);
        sumArrow = hasViews.internalFindViewById(R.id.imgSortSumHeader);
        sumText = hasViews.internalFindViewById(R.id.input);
        keypad = hasViews.internalFindViewById(R.id.keyPad);
        list = hasViews.internalFindViewById(R.id.listRates);
        overlay = hasViews.internalFindViewById(R.id.overlayBlack);
        companyHeader = hasViews.internalFindViewById(R.id.btnSort);
        sortHeader = hasViews.internalFindViewById(R.id.txtBtnSort);
        sortArrow = hasViews.internalFindViewById(R.id.imgBtnSort);
        // These views are only needed for click wiring, so they stay local instead of becoming
        // fields.
        View view_convertFrom = hasViews.internalFindViewById(R.id.convertFrom);
        View view_convertTo = hasViews.internalFindViewById(R.id.convertTo);
        View view_imgFromTo = hasViews.internalFindViewById(R.id.imgFromTo);
        View view_sortNameHeader = hasViews.internalFindViewById(R.id.sortNameHeader);
        View view_sortName = hasViews.internalFindViewById(R.id.sortName);
        View view_sortSumHeader = hasViews.internalFindViewById(R.id.sortSumHeader);
        View view_sortSum = hasViews.internalFindViewById(R.id.sortSum);
        // Both convert areas share one handler, which receives the tapped view so it can tell them
        // apart.
        if (view_convertFrom!= null) {
            view_convertFrom.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onConvertClicked(view);
                }

            }
            );
        }
        if (view_convertTo!= null) {
            view_convertTo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onConvertClicked(view);
                }

            }
            );
        }
        if (view_imgFromTo!= null) {
            view_imgFromTo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onSwapDirection(view);
                }

            }
            );
        }
        // companyHeader is the bound field itself, so the sort menu opens from the same view the
        // parent class can also reach.
        if (companyHeader != null) {
            companyHeader.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.expandSortMenu();
                }

            }
            );
        }
        // All four sort views route to onSortSelected with the tapped view, letting a single
        // handler decide between name and sum ordering.
        if (view_sortNameHeader!= null) {
            view_sortNameHeader.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onSortSelected(view);
                }

            }
            );
        }
        if (view_sortName!= null) {
            view_sortName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onSortSelected(view);
                }

            }
            );
        }
        if (view_sortSumHeader!= null) {
            view_sortSumHeader.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onSortSelected(view);
                }

            }
            );
        }
        if (view_sortSum!= null) {
            view_sortSum.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCalculatorFuel_.this.onSortSelected(view);
                }

            }
            );
        }
        // Called last so setupViews sees every field bound and every listener attached.
        setupViews();
    }

    private void filterRates() {
        Bundle args_ = getArguments();
        // A fragment made without arguments keeps company at whatever the parent class set.
        if (args_ == null) {
            return;
        }
        if (args_.containsKey(FUEL_COMPANY_ARG)) {
            company = args_.getParcelable(FUEL_COMPANY_ARG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved unconditionally, so restoreFuelCompany always finds the key after a recreation,
        // even when its value is null.
        outState.putParcelable(FUEL_COMPANY_ARG, company);
    }

    private void restoreFuelCompany(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Replaces any company taken from the arguments; a state saved with a null company yields
        // null here.
        company = savedInstanceState.getParcelable(FUEL_COMPANY_ARG);
    }

    /**
     * Usage: FragmentCalculatorFuel_.builder().fuelCompany(c).build() returns a fragment whose
     * arguments hold c under FUEL_COMPANY_ARG.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentCalculatorFuel>
    {


        @Override
        public FragmentCalculatorFuel build() {
            // The concrete subclass is created even though the declared return type is the parent,
            // so all the lifecycle wiring above applies.
            FragmentCalculatorFuel_ fragment_ = new FragmentCalculatorFuel_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentCalculatorFuel_.FragmentBuilder_ fuelCompany(FuelCompany fuelCompany) {
            // Stored under the same key filterRates reads, and returns the builder so calls can be
            // chained.
            args.putParcelable(FUEL_COMPANY_ARG, fuelCompany);
            return this;
        }

    }

}
