/*
 * A fuel-type picker fragment subclass that takes a selected fuel type and an extra-type flag from
 * its arguments or saved state, looks up the application, settings and adapter instances, and
 * binds its views once they exist. onCreate runs init, which reads arguments and then saved state.
 * onCreateView supplies the root view. onViewCreated fires onViewChanged, which looks up each view
 * through internalFindViewById and then calls initViews. The nested builder packs the same
 * argument keys that loadFuelTypes later reads.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.FuelSelectAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.FuelType;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentFuelSelect_
        extends FragmentFuelSelect
        implements HasViews, OnViewChangedListener
{
    /**
     * These keys serve as fragment arguments here, and their string values are repeated literally
     * in onSaveInstanceState and restoreState, so arguments and saved state share one key set.
     */
    public static final String SELECTED_FUEL_TYPE_ARG = "selectedFuelType";
    public static final String IS_EXTRA_FUEL_TYPE_ARG = "isExtraFuelType";
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier becomes the current one while init runs, so registerOnViewChangedListener
        // in init attaches this fragment to its own notifier; the previous notifier is put back
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any view looked up at those
        // times comes back null.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the superclass takes priority; the layout is inflated only when that is
        // null, with attachToRoot false because the fragment manager adds the view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fuel_select, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped so that a fragment kept on the back stack does not hold
        // views that have been destroyed; onViewChanged sets them again when the view is
        // recreated.
        rootView = null;
        btnMenu = null;
        btnBack = null;
        title = null;
        btnCommand = null;
        fuelList = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadFuelTypes();
        ratesApp = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        adapter = FuelSelectAdapter_.getInstance_(getActivity());
        // Arguments are read first and saved state second, so after recreation the saved fuel type
        // and flag replace the values passed in the arguments.
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on every view creation, including a re-creation after
        // returning from the back stack, so initViews can run more than once per instance.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnMenu = hasViews.internalFindViewById(R.id.btnMenu);
        btnBack = hasViews.internalFindViewById(R.id.btnBack);
        title = hasViews.internalFindViewById(R.id.title);
        btnCommand = hasViews.internalFindViewById(R.id.btnCommand);
        fuelList = hasViews.internalFindViewById(R.id.listFuelTypes);
        // initViews runs only after all five view fields are assigned; any id missing from the
        // layout leaves its field null.
        initViews();
    }

    private void loadFuelTypes() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key absent, the fields keep their current values.
        if (args_!= null) {
            if (args_.containsKey(SELECTED_FUEL_TYPE_ARG)) {
                fuelType = ((FuelType) args_.getSerializable(SELECTED_FUEL_TYPE_ARG));
            }
            if (args_.containsKey(IS_EXTRA_FUEL_TYPE_ARG)) {
                showAll = args_.getBoolean(IS_EXTRA_FUEL_TYPE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedFuelType", fuelType);
        outState.putBoolean("isExtraFuelType", showAll);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        fuelType = ((FuelType) savedInstanceState.getSerializable("selectedFuelType"));
        // getBoolean yields false when the key was never saved.
        showAll = savedInstanceState.getBoolean("isExtraFuelType");
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentFuelSelect> {


        @Override
        public FragmentFuelSelect build() {
            FragmentFuelSelect_ fragment_ = new FragmentFuelSelect_();
            // The builder's accumulated arguments become this fragment's arguments, which
            // loadFuelTypes reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ selectedFuelType(FuelType selectedFuelType) {
            args.putSerializable(SELECTED_FUEL_TYPE_ARG, selectedFuelType);
            return this;
        }

        public FragmentBuilder_ isExtraFuelType(boolean isExtraFuelType) {
            args.putBoolean(IS_EXTRA_FUEL_TYPE_ARG, isExtraFuelType);
            return this;
        }

    }

}
