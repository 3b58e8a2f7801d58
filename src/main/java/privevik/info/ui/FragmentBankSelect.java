/*
 * Shows the stored banks in a RecyclerView with a live text filter and returns the tapped bank to
 * the target fragment. setupViews builds the header and then either attaches the adapter or, when
 * there are no banks, leaves at once through the activity's back action. Startup, every search
 * edit and the clear button all run updateBankList, which filters settingsManager's banks and
 * hands the result and bankId to the adapter. Keyboard hiding and focus moves run as lambdas
 * passed to sendToActivityAction, which supplies the activity.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.BankSelectAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Bank;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment with banks listing and search from which user can choose particular bank.
 */
@EFragment(R.layout.fragment_bank_select)
public class FragmentBankSelect extends BaseFragment {

    /**
     * Extra key under which onBankSelected puts the chosen bank's id in the result Intent.
     */
    public static final String SELECTED_BANK_ID = "selected_bank_id";

    @App RatesApplication application;

    @ViewById ImageView menuButton;
    @ViewById ImageView backButton;
    @ViewById TextView titleView;
    @ViewById ImageView commandButton;

    @ViewById View searchHolder;
    @ViewById EditText searchInput;
    @ViewById View clearSearchButton;

    @ViewById RecyclerView bankList;

    @Bean BankSelectAdapter bankAdapter;

    /**
     * Selected bank id, taken from the bankId argument and kept across recreation; here it is only
     * handed to the adapter together with each filtered list.
     */
    @FragmentArg @InstanceState int bankId;

    /**
     * The title is bank_select_title upper-cased, inserted into the tool_bar_title format and then
     * parsed as HTML.
     */
    @AfterViews
    void setupViews() {
        // Setup header.
        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.bank_select_title).toUpperCase())));
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        // Setup banks.
        if (!settingsManager.getBanks().isEmpty()) {
            bankList.setAdapter(bankAdapter);
            updateBankList();
            bankList.addOnScrollListener(scrollListener);
            // Starting with focus on the list means the search field is not the focused view on
            // entry.
            bankList.requestFocus();
        } else {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }
    }

    /**
     * Filtering is a case-insensitive substring match. Example: with banks "Alpha Bank" and "Beta"
     * and search text "ALP", the names become "alpha bank" and "beta" and are checked against
     * "alp", so only Alpha Bank is kept. Empty text passes a new copy of the full list instead.
     */
    private void updateBankList() {
        // Filter bank list if needed.
        List<Bank> filteredBanks = (searchInput.getText() != null && !searchInput.getText().toString().isEmpty())
                ? ListUtils.filter(settingsManager.getBanks(), bank -> bank.getName().toLowerCase().contains(searchInput.getText().toString().toLowerCase()))
                : new ArrayList<>(settingsManager.getBanks());
        bankAdapter.setData(filteredBanks, bankId);
        bankAdapter.setOnBankClickListener(this::onBankSelected);
    }

    /**
     * Runs after every edit, including the empty text set by onClearSearchClick. INVISIBLE keeps
     * the clear button's space, so the field does not shift when it hides.
     */
    @AfterTextChange(R.id.search)
    void onSearchTextChanged() {
        // Show/hide clear search button.
        if (!searchInput.getText().toString().isEmpty()) {
            updateBankList();
            clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            updateBankList();
            clearSearchButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The search key and IME_NULL, which a hardware Enter sends, only hide the keyboard and move
     * focus to the list, because the list is already filtered on each edit.
     */
    @EditorAction(R.id.search)
    void onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Hide keyboard.
            sendToActivityAction(main -> {
                InputMethodManager manager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null && textView != null) {
                    manager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                if (bankList != null) {
                    bankList.requestFocus();
                }
            });
        }
    }

    /**
     * The hint is blanked while the field is focused and restored when focus leaves. Losing focus
     * also hides the keyboard, which covers focus moves to the list such as those made while
     * scrolling.
     */
    @FocusChange(R.id.search)
    void onSearchFocusChanged(View view, boolean hasFocus) {
        ((EditText) view).setHint(hasFocus ? "" : getString(R.string.search_hint));
        if (!hasFocus) {
            // Hide keyboard.
            sendToActivityAction(main -> {
                InputMethodManager manager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null && view != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
        }
    }

    @Click(R.id.btnSearchClear)
    void onClearSearchClick(View view) {
        // Setting empty text also triggers onSearchTextChanged, which hides the clear button.
        searchInput.setText("");
        updateBankList();
        // Hide keyboard.
        sendToActivityAction(main -> {
            InputMethodManager manager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (bankList != null) {
                bankList.requestFocus();
            }
        });
    }

    /**
     * Calls the target fragment's onActivityResult directly with RESULT_OK and the bank id, then
     * closes this screen. With no target fragment the tap does nothing and the screen stays open.
     */
    public void onBankSelected(Bank bank) {
        if (getTargetFragment() != null) {
            Intent result = new Intent();
            result.putExtra(SELECTED_BANK_ID, bank.getId());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }
    }

    /**
     * Any change of scroll state moves focus to the list, which pulls focus away from the search
     * field.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Move focus to the list while scrolling.
            if (bankList != null) {
                bankList.requestFocus();
            }
        }
    };
}
