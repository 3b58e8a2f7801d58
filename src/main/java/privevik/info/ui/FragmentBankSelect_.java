/*
 * Subclass that wires FragmentBankSelect to its layout, the singletons, the bankId argument and
 * saved state, and is created through FragmentBuilder_. onCreate installs this instance's notifier
 * around init_, which registers for view changes, reads the argument, looks up the singletons and
 * restores saved state. onCreateView records rootView; onViewCreated then fires onViewChanged,
 * which binds each view by id, attaches listeners that forward to the parent's handlers and
 * finally calls setupViews. onDestroyView clears rootView and every bound view field.
 */
package privevik.info.ui;

import android.os.Bundle;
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
import privevik.info.adapter.BankSelectAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBankSelect_ extends FragmentBankSelect
    implements HasViews, OnViewChangedListener
{

    /**
     * Registration target during onCreate; onViewCreated later uses it to call back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Argument key; it equals the key used for saved state.
     */
    public static final String BANK_ID_ARG = "bankId";

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // one is installed first and the previous one is restored once creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups leave fields null
     * instead of failing.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_bank_select is inflated only when the parent returns no view. It is not
        // attached to the container because the fragment manager adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bank_select, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        searchHolder = null;
        searchInput = null;
        clearSearchButton = null;
        bankList = null;
    }

    /**
     * The argument is read before saved state, so after recreation the saved bankId overrides the
     * original argument.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readBankIdArgument();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        bankAdapter = BankSelectAdapter_.getInstance_(getActivity());
        restoreBankId(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().bankId(5).build() yields a fragment whose arguments hold bankId 5.
     */
    public static FragmentBankSelect_.FragmentBuilder_ builder() {
        return new FragmentBankSelect_.FragmentBuilder_();
    }

    /**
     * Runs from onViewCreated, so setupViews at the end sees every view and listener already in
     * place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        menuButton = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        commandButton = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        searchHolder = hasViews.internalFindViewById(R.id.searchHolder);
        searchInput = (EditText) hasViews.internalFindViewById(R.id.search);
        clearSearchButton = hasViews.internalFindViewById(R.id.btnSearchClear);
        bankList = (RecyclerView) hasViews.internalFindViewById(R.id.list);
        // Each listener is attached only when its view exists in the layout.
        if (clearSearchButton != null) {
            clearSearchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentBankSelect_.this.onClearSearchClick(view);
                }

            });
        }
        if (searchInput != null) {
            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FragmentBankSelect_.this.onSearchFocusChanged(view, hasFocus);
                }

            });
            // Returning true marks every editor action as consumed, including ones that
            // onSearchEditorAction ignores.
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    FragmentBankSelect_.this.onSearchEditorAction(textView, actionId, keyEvent);
                    return true;
                }

            });
        }
        {
            // The search view is looked up again for the text watcher; only afterTextChanged
            // forwards, and the other two callbacks are empty.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.search));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        FragmentBankSelect_.this.onSearchTextChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentBankSelect>
    {


        @Override
        public FragmentBankSelect build() {
            // Builds this subclass rather than FragmentBankSelect, so all of the wiring above
            // applies.
            FragmentBankSelect_ fragment_ = new FragmentBankSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBankSelect_.FragmentBuilder_ bankId(int bankId) {
            args.putInt(BANK_ID_ARG, bankId);
            return this;
        }

    }

    /**
     * bankId keeps its default of 0 when there are no arguments or no bankId key.
     */
    private void readBankIdArgument() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(BANK_ID_ARG)) {
                bankId = args.getInt(BANK_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreBankId reads.
        outState.putInt("bankId", bankId);
    }

    /**
     * With no saved state the argument value stays; otherwise getInt returns 0 if the key is
     * missing.
     */
    private void restoreBankId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        bankId = savedInstanceState.getInt("bankId");
    }

}
