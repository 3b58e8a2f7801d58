/*
 * The fuel-rates screen fragment subclass, which sets up the application, settings and presenter
 * instances when the fragment is created, then binds the screen's views and wires their listeners
 * once the view exists. onCreate runs init under this fragment's notifier. onCreateView supplies
 * or inflates the root view. onViewCreated triggers onViewChanged, which looks up every view,
 * attaches click, focus, editor and text listeners that forward to FragmentFuel methods, and
 * finishes with setupViews. onDestroyView clears every view field. The builder only passes along
 * the arguments it already holds.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.FuelPresenter_;
import privevik.info.ui.widgets.PinnedFuelMinMax;
import privevik.info.ui.widgets.PinnedFuelType;
import privevik.info.ui.widgets.PinnedLocation;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentFuel_
        extends FragmentFuel
        implements HasViews, OnViewChangedListener
{
    /**
     * Each instance has its own notifier; onViewCreated uses it to call back onViewChanged on this
     * fragment.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is saved so it can be put back after super.onCreate.
        // Registration inside init therefore lands on this fragment's notifier and not on one
        // belonging to another component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through the stored root view, so every call made before onCreateView or after
        // onDestroyView returns null.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is used only when the superclass returns no view. Passing false for
        // attachToRoot leaves attaching the view to the fragment manager.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fuel, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound view references are cleared together with the root view, so a fragment on the
        // back stack holds no destroyed views. Each field is filled again by the next
        // onViewChanged.
        rootView = null;
        appBar = null;
        fab = null;
        recyclerView = null;
        swipeRefresh = null;
        toolbarTitle = null;
        menuButton = null;
        headerIcon = null;
        favoriteButton = null;
        pinnedFuelType = null;
        pinnedLocation = null;
        pinnedMinMax = null;
        searchContainer = null;
        searchEdit = null;
        searchOverlay = null;
        sortOverlay = null;
        contentPanel = null;
        sortHeaderText = null;
        sortIcon = null;
        collapsingBlock = null;
        sortPanel = null;
        sortDivider = null;
        extraSortSection = null;
        singleSortSection = null;
        priceSortLabel = null;
        extraSortLabel = null;
        headerTitle = null;
        secondaryHeaderTitle = null;
        nameUpArrow = null;
        nameDownArrow = null;
        nameHeaderArrow = null;
        priceUpArrow = null;
        priceDownArrow = null;
        priceHeaderArrow = null;
        extraPriceUpArrow = null;
        extraPriceDownArrow = null;
        extraPriceHeaderArrow = null;
    }

    /**
     * Unlike the fuel-select fragment, this one reads no arguments and restores no saved state
     * here; it only registers with the notifier and fetches the three instances, all before
     * super.onCreate runs.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // The presenter instance is tied to the hosting activity, so it must be fetched while
        // getActivity() is non-null, which holds during onCreate.
        fuelPresenter = FuelPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call is the only trigger of onViewChanged, so view binding and setupViews happen
        // after each view creation and not before.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names and layout ids do not always match; for example headerIcon holds the view
        // with id btnBack, and contentPanel holds btnSort. The id decides which view each field
        // holds.
        appBar = hasViews.internalFindViewById(R.id.appBarLayout);
        fab = hasViews.internalFindViewById(R.id.btnCalculator);
        recyclerView = hasViews.internalFindViewById(R.id.listRates);
        swipeRefresh = hasViews.internalFindViewById(R.id.swipe);
        toolbarTitle = hasViews.internalFindViewById(R.id.title);
        menuButton = hasViews.internalFindViewById(R.id.btnMenu);
        headerIcon = hasViews.internalFindViewById(R.id.btnBack);
        favoriteButton = hasViews.internalFindViewById(R.id.btnCommand);
        pinnedFuelType = hasViews.internalFindViewById(R.id.ratePinnedFuelType);
        pinnedLocation = hasViews.internalFindViewById(R.id.ratePinnedLocation);
        pinnedMinMax = hasViews.internalFindViewById(R.id.ratePinnedMinMax);
        searchContainer = hasViews.internalFindViewById(R.id.searchHolder);
        searchEdit = hasViews.internalFindViewById(R.id.search);
        searchOverlay = hasViews.internalFindViewById(R.id.btnSearchClear);
        sortOverlay = hasViews.internalFindViewById(R.id.overlayBlack);
        contentPanel = hasViews.internalFindViewById(R.id.btnSort);
        sortHeaderText = hasViews.internalFindViewById(R.id.txtBtnSort);
        sortIcon = hasViews.internalFindViewById(R.id.imgBtnSort);
        collapsingBlock = hasViews.internalFindViewById(R.id.listHeader);
        sortPanel = hasViews.internalFindViewById(R.id.sortList);
        sortDivider = hasViews.internalFindViewById(R.id.sortPrice);
        extraSortSection = hasViews.internalFindViewById(R.id.sortPriceExtra);
        singleSortSection = hasViews.internalFindViewById(R.id.sortPriceExtraHeader);
        priceSortLabel = hasViews.internalFindViewById(R.id.sortPriceText);
        extraSortLabel = hasViews.internalFindViewById(R.id.sortPriceExtraText);
        headerTitle = hasViews.internalFindViewById(R.id.headerFuelType);
        secondaryHeaderTitle = hasViews.internalFindViewById(R.id.headerFuelTypeExtra);
        nameUpArrow = hasViews.internalFindViewById(R.id.imgSortNameUp);
        nameDownArrow = hasViews.internalFindViewById(R.id.imgSortNameDown);
        nameHeaderArrow = hasViews.internalFindViewById(R.id.imgSortNameHeader);
        priceUpArrow = hasViews.internalFindViewById(R.id.imgSortPriceUp);
        priceDownArrow = hasViews.internalFindViewById(R.id.imgSortPriceDown);
        priceHeaderArrow = hasViews.internalFindViewById(R.id.imgSortPriceHeader);
        extraPriceUpArrow = hasViews.internalFindViewById(R.id.imgSortPriceExtraUp);
        extraPriceDownArrow = hasViews.internalFindViewById(R.id.imgSortPriceExtraDown);
        extraPriceHeaderArrow = hasViews.internalFindViewById(R.id.imgSortPriceExtraHeader);
        // These three views get click handlers only and are not stored in fields, so they need no
        // clearing in onDestroyView.
        View view_ = hasViews.internalFindViewById(R.id.sortName);
        View view_1 = hasViews.internalFindViewById(R.id.sortNameHeader);
        View view_2 = hasViews.internalFindViewById(R.id.sortPriceHeader);
        // Every listener is attached only when its view was found, so a layout without one of
        // these ids skips that listener instead of throwing.
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .openCalculator();
                }
            });
        }
        if (searchOverlay!= null) {
            searchOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSearchClearClick(view);
                }
            });
        }
        // A tap on the btnSort view, held in contentPanel, opens the sort panel.
        if (contentPanel!= null) {
            contentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .showSortPanel();
                }
            });
        }
        // The sort-name, sort-price and sort-price-extra rows, together with their header
        // variants, all route to onSortOptionClick. That method receives the tapped view and can
        // tell the options apart by it.
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSortOptionClick(view);
                }
            });
        }
        if (sortDivider!= null) {
            sortDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSortOptionClick(view);
                }
            });
        }
        if (extraSortSection!= null) {
            extraSortSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSortOptionClick(view);
                }
            });
        }
        if (view_1!= null) {
            view_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSortOptionClick(view);
                }
            });
        }
        if (view_2!= null) {
            view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSortOptionClick(view);
                }
            });
        }
        if (singleSortSection!= null) {
            singleSortSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentFuel_
                            .this
                            .onSortOptionClick(view);
                }
            });
        }
        if (searchEdit!= null) {
            // Focus changes pass the view and the new focus state to onSearchFocusChanged, so it
            // can react both when the search field gains focus and when it loses it.
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FragmentFuel_
                            .this
                            .onSearchFocusChanged(view, hasFocus);
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    FragmentFuel_
                            .this
                            .onSearchEditorAction(view, actionId, event);
                    // Returning true marks every editor action as handled, whatever
                    // onSearchEditorAction does, so the keyboard's default action never runs.
                    return true;
                }
            });
        }
        {
            // The search view is looked up again as a TextView to attach the text watcher; it is
            // the same view stored in searchEdit.
            TextView view_3 = hasViews.internalFindViewById(R.id.search);
            if (view_3!= null) {
                // Only afterTextChanged does any work, so onSearchTextChanged runs once per
                // completed edit, including text set from code.
                view_3.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        FragmentFuel_
                                .this
                                .onSearchTextChanged();
                    }

                });
            }
        }
        // setupViews is called last, after all fields are bound and all listeners attached, so it
        // can rely on both.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentFuel> {


        @Override
        public FragmentFuel build() {
            // The builder adds no arguments of its own; the fragment gets whatever the base
            // builder collected.
            FragmentFuel_ fragment_ = new FragmentFuel_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
