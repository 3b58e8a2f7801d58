/*
 * Subclass of FragmentCrypto that fills its fields: in onCreate it looks up the application,
 * settings manager, rates adapter and presenter, and once the view exists it binds every view
 * field by id and routes clicks, focus changes, editor actions and text changes to the base class
 * handlers. The order matches FragmentCryptoSelect_: init_ registers with the notifier installed
 * during onCreate, onViewCreated fires onViewChanged, and setupViews runs only after all bindings.
 * onDestroyView clears the bound views. It reads no arguments and saves no state, so
 * FragmentBuilder_ only creates an instance and sets its bundle.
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
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.CryptoRatesAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.CryptoPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCrypto_
        extends FragmentCrypto
        implements HasViews, OnViewChangedListener {


    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers with it, and restores the
        // prior notifier once base creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed, so lookups outside that span
        // give null.
        View view = rootView;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_crypto, unattached, when the base class returns no
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_crypto, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view reference; the three sort option views are held only as locals
        // during binding, so there is nothing to clear for them.
        rootView = null;
        appBarLayout = null;
        titleView = null;
        menuButton = null;
        titleIcon = null;
        favoriteButton = null;
        headerView = null;
        searchField = null;
        searchClearView = null;
        toolbarSpacer = null;
        ratesList = null;
        refreshLayout = null;
        fab = null;
        sortPanel = null;
        loadingView = null;
        sortHeader = null;
        sortIndicator = null;
        sortContainer = null;
        popularityUpIcon = null;
        popularityDownIcon = null;
        nameUpIcon = null;
        nameDownIcon = null;
        priceUpIcon = null;
        priceDownIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // Adapter and presenter are obtained with the activity as context; unlike the select
        // screen, no fragment arguments or saved state are read here.
        ratesAdapter = CryptoRatesAdapter_.getInstance_(getActivity());
        presenter = CryptoPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several fields are bound to ids of other names: titleIcon to btnBack, favoriteButton to
        // btnCommand, headerView to searchHolder, toolbarSpacer to listHeader, sortPanel to
        // overlayBlack, loadingView to btnSort and fab to btnCalculator.
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        titleIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        favoriteButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        headerView = hasViews.internalFindViewById(R.id.searchHolder);
        searchField = ((EditText) hasViews.internalFindViewById(R.id.search));
        searchClearView = hasViews.internalFindViewById(R.id.btnSearchClear);
        toolbarSpacer = hasViews.internalFindViewById(R.id.listHeader);
        ratesList = ((RecyclerView) hasViews.internalFindViewById(R.id.listRates));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btnCalculator));
        sortPanel = hasViews.internalFindViewById(R.id.overlayBlack);
        loadingView = hasViews.internalFindViewById(R.id.btnSort);
        sortHeader = ((TextView) hasViews.internalFindViewById(R.id.txtBtnSort));
        sortIndicator = ((ImageView) hasViews.internalFindViewById(R.id.imgBtnSort));
        sortContainer = hasViews.internalFindViewById(R.id.sortList);
        popularityUpIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortPopularityUp));
        popularityDownIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortPopularityDown));
        nameUpIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortNameUp));
        nameDownIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortNameDown));
        priceUpIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortPriceUp));
        priceDownIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortPriceDown));
        // The sort option rows are looked up only to attach listeners and are not kept as fields.
        View sortPopularityView = hasViews.internalFindViewById(R.id.sortPopularity);
        View sortNameView = hasViews.internalFindViewById(R.id.sortName);
        View sortPriceView = hasViews.internalFindViewById(R.id.sortPrice);
        // Each listener below is attached only when its view exists in the layout, so a missing id
        // leaves that action unwired instead of failing.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The floating button bound from btnCalculator opens the calculator.
                    FragmentCrypto_.this.openCalculator();
                }

            }
            );
        }
        if (searchClearView != null) {
            searchClearView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clear view passes itself to the handler, which receives it as its view
                    // argument.
                    FragmentCrypto_.this.onSearchClearClick(view);
                }

            }
            );
        }
        // loadingView holds the btnSort view, and a click on it expands the sort panel.
        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCrypto_.this.expandSortPanel();
                }

            }
            );
        }
        // All three options call the same onSortOptionClick, passing the clicked view, which is
        // the only thing that differs between the three calls.
        if (sortPopularityView != null) {
            sortPopularityView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCrypto_.this.onSortOptionClick(view);
                }

            }
            );
        }
        if (sortNameView != null) {
            sortNameView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCrypto_.this.onSortOptionClick(view);
                }

            }
            );
        }
        if (sortPriceView != null) {
            sortPriceView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCrypto_.this.onSortOptionClick(view);
                }

            }
            );
        }
        // Focus and editor listeners are attached only when the search field was found.
        if (searchField != null) {
            searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FragmentCrypto_.this.onSearchFocusChange(view, hasFocus);
                }

            }
            );
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    FragmentCrypto_.this.onSearchEditorAction(textView, i, keyEvent);
                    // Returning true reports every editor action as handled, whatever the base
                    // handler does with it.
                    return true;
                }

            }
            );
        }
        {
            // The search field is looked up again here as a TextView for the text watcher; only
            // afterTextChanged forwards, once per completed edit.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.search));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        FragmentCrypto_.this.onSearchTextChanged();
                    }

                }
                );
            }
        }
        // setupViews runs last, after every field and listener above is in place, so it can use
        // any of them.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentCrypto> {


        @Override
        public FragmentCrypto build() {
            // Creates this subclass rather than the base fragment so injection and binding happen,
            // and hands it the builder's bundle as its arguments.
            FragmentCrypto_ fragment_ = new FragmentCrypto_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
