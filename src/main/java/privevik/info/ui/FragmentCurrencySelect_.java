/*
 * Subclass of FragmentCurrencySelect that wires its lifecycle. In onCreate it reads the fragment
 * arguments, looks up the application and settings singletons and restores saved state. Once the
 * view exists it binds every view field by id, attaches the click, focus, editor-action and text
 * listeners, then calls initViews. The three argument keys are shared by the builder,
 * setupAdapters, onSaveInstanceState and restoreState, so arguments and saved state use one bundle
 * layout. onDestroyView clears every view field so none outlives its layout.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCurrencySelect_ extends FragmentCurrencySelect implements HasViews, OnViewChangedListener {
    /**
     * Root view returned from onCreateView. It is null before creation and after onDestroyView,
     * and in those cases every lookup through internalFindViewById yields null.
     */
    private View contentView_;
    /**
     * Per-instance notifier. It collects the listener registered in init_ and fires onViewChanged
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Each key names both a fragment argument and a saved-state entry.
     */
    public static final String SHOW_LOCAL_CURRENCY_ARG = "showLocalCurrency";
    public static final String SELECTED_CURRENCY_ID_ARG = "selectedCurrencyId";
    public static final String EDIT_MODE_ARG = "editMode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ lands on
        // onViewChangedNotifier_. The previous notifier is put back afterwards so later
        // registrations by other fragments are not captured here.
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
        // A layout from the superclass takes precedence. Otherwise fragment_currency_select is
        // inflated without attaching it to the container, because the fragment manager adds the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_currency_select, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        appBarLayout = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        editButton = null;
        leftHolder = null;
        rightHolder = null;
        searchField = null;
        clearButton = null;
        headerView = null;
        currencyList = null;
        pinnedList = null;
    }

    /**
     * Arguments are read before restoreState, so after recreation the saved values overwrite the
     * original arguments.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Copies the fragment arguments into their fields.
        setupAdapters();
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on the registered listener (this fragment) now that contentView_ is
        // set and lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout);
        menuButton = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        editButton = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        leftHolder = (FrameLayout) hasViews.internalFindViewById(R.id.searchHolder);
        rightHolder = (FrameLayout) hasViews.internalFindViewById(R.id.searchBorder);
        searchField = (EditText) hasViews.internalFindViewById(R.id.search);
        // No cast is needed here: the generic return type of internalFindViewById is inferred from
        // the field's declared type.
        clearButton = hasViews.internalFindViewById(R.id.btnSearchClear);
        headerView = hasViews.internalFindViewById(R.id.listHeader);
        currencyList = (RecyclerView) hasViews.internalFindViewById(R.id.listCurrencies);
        pinnedList = (RecyclerView) hasViews.internalFindViewById(R.id.listCurrenciesFavorites);
        // Listeners are attached only when the view exists in the layout; a missing id leaves the
        // field null and is skipped.
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentCurrencySelect_.this.onClearSearchClick(view);
                }
            });
        }
        if (searchField != null) {
            searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FragmentCurrencySelect_.this.onSearchFocusChange(view, hasFocus);
                }
            });
            // The listener always returns true, so every editor action is reported as consumed
            // whatever onEditorAction2 does, and the default IME handling does not run.
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    FragmentCurrencySelect_.this.onEditorAction2(textView, actionId, keyEvent);
                    return true;
                }
            });
        }
        // The same search view is looked up again as a TextView. onSearchTextChanged then fires
        // after each edit, including text set in code.
        TextView search = (TextView) hasViews.internalFindViewById(R.id.search);
        if (search != null) {
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FragmentCurrencySelect_.this.onSearchTextChanged();
                }
            });
        }
        // Runs last so initViews sees all fields bound and all listeners attached.
        initViews();
    }

    private void setupAdapters() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is checked first, so an absent argument leaves the field's existing value
            // in place instead of resetting it to false or 0.
            if (args_.containsKey(SHOW_LOCAL_CURRENCY_ARG)) {
                allowBaseCurrency = args_.getBoolean(SHOW_LOCAL_CURRENCY_ARG);
            }
            if (args_.containsKey(SELECTED_CURRENCY_ID_ARG)) {
                selectedCurrencyId = args_.getInt(SELECTED_CURRENCY_ID_ARG);
            }
            if (args_.containsKey(EDIT_MODE_ARG)) {
                editMode = args_.getBoolean(EDIT_MODE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_LOCAL_CURRENCY_ARG, allowBaseCurrency);
        outState.putInt(SELECTED_CURRENCY_ID_ARG, selectedCurrencyId);
        outState.putBoolean(EDIT_MODE_ARG, editMode);
        // The app bar flags have no argument counterpart, so they are stored under their own
        // literal keys. restoreState reads back those same keys.
        outState.putBoolean("isAppBarExpanded", atTop);
        outState.putBoolean("isAppBarCollapsed", isCollapsed);
    }

    private void restoreState(Bundle savedInstanceState) {
        // The bundle is null on first creation, so only the arguments apply.
        if (savedInstanceState == null) {
            return;
        }
        // Missing keys read as false or 0. onSaveInstanceState always writes all five keys, so
        // that case does not arise for bundles it produced.
        allowBaseCurrency = savedInstanceState.getBoolean(SHOW_LOCAL_CURRENCY_ARG);
        selectedCurrencyId = savedInstanceState.getInt(SELECTED_CURRENCY_ID_ARG);
        editMode = savedInstanceState.getBoolean(EDIT_MODE_ARG);
        atTop = savedInstanceState.getBoolean("isAppBarExpanded");
        isCollapsed = savedInstanceState.getBoolean("isAppBarCollapsed");
    }

    /**
     * Collects values in the inherited args bundle, and build hands that bundle to a new
     * FragmentCurrencySelect_. Example: builder().selectedCurrencyId(5).editMode(true).build()
     * gives arguments with selectedCurrencyId 5 and editMode true; showLocalCurrency is absent, so
     * allowBaseCurrency keeps its field value.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentCurrencySelect> {
        @Override
        public FragmentCurrencySelect build() {
            FragmentCurrencySelect_ fragment_ = new FragmentCurrencySelect_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showLocalCurrency(boolean showLocalCurrency) {
            args.putBoolean(SHOW_LOCAL_CURRENCY_ARG, showLocalCurrency);
            return this;
        }

        public FragmentBuilder_ selectedCurrencyId(int selectedCurrencyId) {
            args.putInt(SELECTED_CURRENCY_ID_ARG, selectedCurrencyId);
            return this;
        }

        public FragmentBuilder_ editMode(boolean editMode) {
            args.putBoolean(EDIT_MODE_ARG, editMode);
            return this;
        }
    }
}
