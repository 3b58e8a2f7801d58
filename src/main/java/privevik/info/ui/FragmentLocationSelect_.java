/*
 * Subclass of FragmentLocationSelect that supplies its arguments, dependencies, view bindings and
 * listeners at fixed points in the fragment lifecycle. onCreate installs its own notifier, reads
 * the arguments, fetches the application, settings manager and adapter instances, and then
 * overlays any saved state, all before the superclass runs. onCreateView keeps the root view so
 * that internalFindViewById can search it. onViewCreated then fires onViewChanged, which binds the
 * view fields, attaches the clear-button and search-text listeners, and finally calls setupViews.
 * The nested builder puts the four option keys into the arguments bundle that filterStates later
 * reads.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.LocationSelectAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentLocationSelect_
    extends FragmentLocationSelect
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key serves as both an argument key and a saved-state key, so renaming one changes both
     * the builder contract and restoration.
     */
    public final static String SELECTED_LOCATION_ID_ARG = "selectedLocationId";
    public final static String IS_CITY_SELECT_ARG = "isCitySelect";
    public final static String IS_SHOW_ANY_CITY_ARG = "isShowAnyCity";
    public final static String IS_STATE_SELECT_ARG = "isStateSelect";
    /**
     * Only this notifier receives the listener registered in initBeans, and it is told about the
     * view in onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static swap sends the registration inside initBeans to this fragment's notifier; the
        // previous notifier is put back once onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate, so the superclass's onCreate already sees arguments,
        // injected instances and restored state.
        initBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong view type only fails with ClassCastException where the
        // result is assigned.
        return (rootView == null)? null:(T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the layout is inflated only when it returns
        // null, with attach false because the fragment's container adds it later.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_location_select, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super so the fragment instance, which can outlive its view,
        // keeps no references to the old hierarchy until onViewChanged binds a new one.
        super.onDestroyView();
        rootView = null;
        btnMenu = null;
        btnBack = null;
        title = null;
        btnCommand = null;
        searchField = null;
        btnSearchClear = null;
        list = null;
    }

    private void initBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are applied first and saved state last. For example, a fragment built with
        // isCitySelect(true) whose saved showCities is false comes back with false.
        filterStates();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        adapter = LocationSelectAdapter_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when rootView is already set, so every lookup in
        // onViewChanged can find its view.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().selectedLocationId(5).isCitySelect(true).build() sets only those two
     * keys; includeAny and showStates keep their field defaults because filterStates skips absent
     * keys.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the layout, and casting null succeeds,
        // so missing views leave null fields rather than failing here.
        btnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        btnBack = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        btnCommand = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        searchField = ((EditText) hasViews.internalFindViewById(R.id.search));
        btnSearchClear = hasViews.internalFindViewById(R.id.btnSearchClear);
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.listLocations));
        // The click listener is attached only when the view exists; the handler receives the
        // clicked view.
        if (btnSearchClear!= null) {
            btnSearchClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentLocationSelect_.this.onClearSearchClick(view);
                }

            });
        }
        {
            // The same R.id.search view bound to searchField is looked up again, as a TextView, to
            // attach the watcher.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.search));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        // Called after every change to the text, including changes made from code
                        // with setText.
                        FragmentLocationSelect_.this.onSearchTextChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                }
                );
            }
        }
        // Called last, once every field and listener is in place.
        setupViews();
    }

    private void filterStates() {
        Bundle args_ = getArguments();
        // Only keys present in the arguments overwrite fields; with no arguments at all, every
        // field keeps its declared value.
        if (args_!= null) {
            if (args_.containsKey(SELECTED_LOCATION_ID_ARG)) {
                selectedLocationId = args_.getInt(SELECTED_LOCATION_ID_ARG);
            }
            if (args_.containsKey(IS_CITY_SELECT_ARG)) {
                showCities = args_.getBoolean(IS_CITY_SELECT_ARG);
            }
            if (args_.containsKey(IS_SHOW_ANY_CITY_ARG)) {
                includeAny = args_.getBoolean(IS_SHOW_ANY_CITY_ARG);
            }
            if (args_.containsKey(IS_STATE_SELECT_ARG)) {
                showStates = args_.getBoolean(IS_STATE_SELECT_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are written unconditionally, whether they came from arguments or
        // defaults.
        outState.putInt(SELECTED_LOCATION_ID_ARG, selectedLocationId);
        outState.putBoolean(IS_CITY_SELECT_ARG, showCities);
        outState.putBoolean(IS_SHOW_ANY_CITY_ARG, includeAny);
        outState.putBoolean(IS_STATE_SELECT_ARG, showStates);
    }

    private void restoreState(Bundle savedInstanceState) {
        // The bundle is null on first creation, so only argument values apply.
        if (savedInstanceState == null) {
            return ;
        }
        // There is no containsKey check here, so a missing key reads as 0 or false. A bundle
        // written by onSaveInstanceState always contains all four.
        selectedLocationId = savedInstanceState.getInt(SELECTED_LOCATION_ID_ARG);
        showCities = savedInstanceState.getBoolean(IS_CITY_SELECT_ARG);
        includeAny = savedInstanceState.getBoolean(IS_SHOW_ANY_CITY_ARG);
        showStates = savedInstanceState.getBoolean(IS_STATE_SELECT_ARG);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentLocationSelect>
    {


        @Override
        public FragmentLocationSelect build() {
            // The args bundle, filled by the setter methods below, becomes the fragment's
            // arguments for filterStates to read in onCreate.
            FragmentLocationSelect_ fragment_ = new FragmentLocationSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ selectedLocationId(int selectedLocationId) {
            args.putInt(SELECTED_LOCATION_ID_ARG, selectedLocationId);
            return this;
        }

        public FragmentBuilder_ isCitySelect(boolean isCitySelect) {
            args.putBoolean(IS_CITY_SELECT_ARG, isCitySelect);
            return this;
        }

        public FragmentBuilder_ isShowAnyCity(boolean isShowAnyCity) {
            args.putBoolean(IS_SHOW_ANY_CITY_ARG, isShowAnyCity);
            return this;
        }

        public FragmentBuilder_ isStateSelect(boolean isStateSelect) {
            args.putBoolean(IS_STATE_SELECT_ARG, isStateSelect);
            return this;
        }

    }

}
