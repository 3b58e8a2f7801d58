/*
 * Lets the user pick a currency and manage a list of favorites. After the views are bound,
 * initViews sets up the toolbar and the edit toggle, builds both adapters and fills them. The
 * pinned list shows the favorites in their stored order, plus currency 59 when allowBaseCurrency
 * is set and edit mode is off. The main list shows every other currency that matches the search
 * text. Toggling a favorite saves the settings through persistSettings and then refills both
 * lists. The pinned list is reordered by dragging through an ItemTouchHelper that is rebuilt on
 * each pinned refresh. Tapping a currency hands its id to the target fragment's onActivityResult
 * with RESULT_OK, then triggers the back action.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.CurrencySelectAdapter;
import privevik.info.adapter.CurrencySelectPinnedAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Currency;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.touchhelper.ItemTouchHelperCallback;
import privevik.info.ui.widgets.touchhelper.OnStartDragListener;
import privevik.info.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_currency_select)
public class FragmentCurrencySelect extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, CurrencySelectAdapter.OnFavoritesListener, OnStartDragListener {

    /**
     * Extra key under which selectCurrency puts the chosen currency id in the result Intent.
     */
    public static final String SELECTED_CURRENCY_ID = "selected_currency_id";

    @App
    RatesApplication app;

    @ViewById AppBarLayout appBarLayout;
    @ViewById ImageView menuButton;
    @ViewById ImageView backButton;
    @ViewById TextView titleView;
    @ViewById ImageView editButton;
    @ViewById FrameLayout leftHolder;
    @ViewById FrameLayout rightHolder;
    @ViewById EditText searchField;
    @ViewById View clearButton;
    @ViewById View headerView;
    @ViewById RecyclerView currencyList;
    @ViewById RecyclerView pinnedList;

    /**
     * Comes from the fragment arguments and is kept across recreation. A selectedCurrencyId of -1
     * means no current selection, which hides the edit toggle and stops onBackPressed from using
     * it.
     */
    @FragmentArg @InstanceState boolean allowBaseCurrency;
    @FragmentArg @InstanceState int selectedCurrencyId;
    @FragmentArg @InstanceState boolean editMode = false;
    /**
     * Updated by onOffsetChanged: atTop is true at app bar offset 0, and isCollapsed is true at
     * the fully collapsed offset.
     */
    @InstanceState boolean atTop = true;
    @InstanceState boolean isCollapsed = false;

    CurrencySelectPinnedAdapter pinnedAdapter;
    CurrencySelectAdapter currencyAdapter;

    /**
     * Kept so the previous helper can be detached before a new one is attached in
     * updatePinnedList; without that, each refresh would add another drag handler to pinnedList.
     */
    private ItemTouchHelper touchHelper;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so atTop and isCollapsed do not change
        // while the fragment is paused.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @AfterViews
    void initViews() {
        // With no currencies the back action is queued, but the setup below still runs.
        if (settingsManager.getCurrencies().isEmpty()) {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }

        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.currency_select_title)).toUpperCase()));
        menuButton.setVisibility(View.GONE);

        if (selectedCurrencyId != -1) {
            // The icon is the done mark in edit mode and the edit mark otherwise; the click
            // handler applies the same rule after flipping editMode.
            editButton.setImageDrawable(getResources().getDrawable(editMode ? R.drawable.ic_done : R.drawable.ic_edit));
            editButton.setOnClickListener(view -> {
                editMode = !editMode;

                ((ImageView)view).setImageDrawable(getResources().getDrawable(editMode ? R.drawable.ic_done : R.drawable.ic_edit));
                ((CurrencySelectPinnedAdapter)pinnedList.getAdapter()).setEditMode(editMode);
                ((CurrencySelectAdapter)currencyList.getAdapter()).setEditMode(editMode);
                // The base currency is listed outside edit mode only.
                updatePinnedList();
                // Leaving edit mode expands the app bar and scrolls the main list back to its
                // first row.
                if (!editMode) {
                    appBarLayout.setExpanded(true, true);
                    currencyList.smoothScrollToPosition(0);
                }

            });
        } else {
            editButton.setVisibility(View.GONE);
        }

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> {
            // Clears editMode before the back action, so if that action reaches this fragment's
            // onBackPressed it is not taken as an edit-mode toggle.
            editMode = false;
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        });

        // The adapters must exist before refreshLists, because updatePinnedList and
        // updateCurrencyList write into them.
        setupAdapters();
        refreshLists();
    }

    // adapters

    private void setupAdapters() {
        // Both adapters start in the current editMode, so a restored edit state shows correctly.
        // Both send taps to selectCurrency and favorite queries and toggles to this fragment.
        pinnedAdapter = new CurrencySelectPinnedAdapter();
        pinnedAdapter.setEditMode(editMode);
        pinnedAdapter.setItemClickListener(this::selectCurrency);
        pinnedAdapter.setFavoritesListener(this);

        currencyAdapter = new CurrencySelectAdapter();
        currencyAdapter.setEditMode(editMode);
        currencyAdapter.setItemClickListener(this::selectCurrency);
        currencyAdapter.setFavoritesListener(this);

        pinnedList.setAdapter(pinnedAdapter);
        currencyList.setAdapter(currencyAdapter);
        // Any change in scroll state moves focus to the list and away from the search field; the
        // field's focus-loss handler then hides the keyboard.
        currencyList.addOnScrollListener(scrollListener);
        currencyList.requestFocus();
    }

    private void updatePinnedList() {
        // currencyAdapter is null only before setupAdapters. Notifying it redraws the main list
        // rows, whose favorite markers may have changed.
        if (currencyAdapter!= null) {
            currencyAdapter.notifyDataSetChanged();
        }

        List<Currency> pinnedCurrencies = new ArrayList<>();
        // Looping over the favorite ids instead of the currencies keeps pinned entries in the
        // stored order. For example, favorites [3, 1] give currency 3 and then currency 1. An id
        // with no matching currency adds nothing.
        for (Integer id : settingsManager.getSettings().getFavoriteCurrencies()) {
            pinnedCurrencies.addAll(ListUtils.filter(settingsManager.getCurrencies(), currency -> currency.getId() == id));
        }

        if (allowBaseCurrency && !editMode) {
            pinnedCurrencies.add(app.getCurrencyById(59));
        }

        pinnedAdapter.setSelectedIds(pinnedCurrencies, selectedCurrencyId);
        pinnedAdapter.setDragStartListener(this);
        // A fresh callback and helper wrap the adapter on each refresh; attaching the old helper
        // to null first removes its touch handling from pinnedList.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(pinnedAdapter);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(pinnedList);
    }

    private void updateCurrencyList() {
        // Returns early while the search field is not bound, since the filter below reads its
        // text.
        if (searchField == null) {
            return;
        }

        List<Currency> selectionList = new ArrayList<>();
        // A currency is kept only when all three tests pass. It is not id 59 unless
        // allowBaseCurrency is set. It is not a favorite, because favorites are shown in the
        // pinned list. The search text is empty or appears, ignoring case, in its code or name.
        // For example, "us" matches the code "USD" once both are lower-cased.
        selectionList.addAll(ListUtils.filter(settingsManager.getCurrencies(), currency -> (currency.getId() != 59 || allowBaseCurrency) &&
                !settingsManager.getSettings().getFavoriteCurrencies().contains(currency.getId()) &&
                (searchField.getText().toString().isEmpty() ||
                        currency.getCode().toLowerCase().contains(searchField.getText().toString().toLowerCase()) ||
                        currency.getName().toLowerCase().contains(searchField.getText().toString().toLowerCase()))));

        currencyAdapter.setSelectedIds(selectionList, selectedCurrencyId);
    }

    private void refreshLists() {
        updatePinnedList();
        updateCurrencyList();
    }

    // events

    @AfterTextChange(R.id.search)
    void onSearchTextChanged() {
        // Both branches refilter the list; they differ only in the clear button. INVISIBLE keeps
        // the button's layout space, so the field does not shift.
        if (!searchField.getText().toString().isEmpty()) {
            updateCurrencyList();
            clearButton.setVisibility(View.VISIBLE);
        } else {
            updateCurrencyList();
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @EditorAction(R.id.search)
    void onEditorAction2(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_NULL is what the Enter key reports and IME_ACTION_SEARCH is the soft keyboard's
        // search key. Both hide the keyboard and move focus to the list.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            sendToActivityAction(main -> {
                InputMethodManager imm = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null && textView != null) {
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                if (currencyList != null) {
                    currencyList.requestFocus();
                }
            });
        }
    }

    @FocusChange(R.id.search)
    void onSearchFocusChange(View v, boolean hasFocus) {
        ((EditText)v).setHint(hasFocus ? "" : getString(R.string.search_hint));
        // The hint is hidden while the field has focus and restored when focus leaves. Only on
        // losing focus is the keyboard hidden, using the activity's input method service.
        sendToActivityAction(main -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    @Click(R.id.btnSearchClear)
    void onClearSearchClick(View view) {
        // Clearing the text fires onSearchTextChanged, which refills the unfiltered list and hides
        // the clear button.
        searchField.setText("");

        sendToActivityAction(main -> {
            InputMethodManager imm = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (currencyList != null) {
                currencyList.requestFocus();
            }
        });
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (currencyList != null) {
                currencyList.requestFocus();
            }
        }
    };

    // actions

    private void selectCurrency(Currency currency) {
        // Does nothing when no target fragment is set. Otherwise it calls the target's
        // onActivityResult directly with the target request code, then triggers the back action.
        if (getTargetFragment() != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(SELECTED_CURRENCY_ID, currency.getId());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While editing with a selection, back acts like a tap on the edit toggle and leaves edit
        // mode instead of closing; returning true marks the press as handled.
        if (editMode && selectedCurrencyId != -1) {
            editButton.performClick();
            return true;
        }

        return super.onBackPressed();
    }

    // interaction listeners

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // collapseLimit is the app bar height minus the header height. The offset runs from 0 when
        // expanded down to minus that limit when collapsed. For example, with a height of 300 and
        // a header of 100 the limit is 200, so an offset of -200 sets isCollapsed.
        float collapseLimit = (float)appBarLayout.getHeight()- headerView.getHeight();
        atTop = offset == 0;
        isCollapsed = offset + collapseLimit == 0;
    }

    // interface implementation

    @Override
    public void sendAnalytics() {
        app.sendAnalyticsScreen(this);
    }

    @Override
    public boolean isFavorite(Currency entity) {
        return settingsManager.getSettings().getFavoriteCurrencies().contains(entity.getId());
    }

    @Override
    public void changeFavorites(Currency entity) {
        if (settingsManager.getSettings().getFavoriteCurrencies().contains(entity.getId())) {
            if (settingsManager.getSettings().getFavoriteCurrencies().size() == 1) {
                // the last favorite cannot be removed
                return;
            }
            // Finds the index of the matching id, then removes by that index inside
            // persistSettings. Comparing the Integer from get(i) with an int unboxes it, so values
            // are compared, not references.
            for (int i = 0; i < settingsManager.getSettings().getFavoriteCurrencies().size(); i++) {
                if (settingsManager.getSettings().getFavoriteCurrencies().get(i) == entity.getId()) {
                    int pos = i;
                    settingsManager.persistSettings(settings -> {
                        Integer remove = settings.getFavoriteCurrencies().remove(pos);
                    });

                    break;
                }
            }

            // If the removed currency was the saved selection, the selection moves to the first
            // remaining favorite. The local selectedCurrencyId follows only when a selection was
            // passed in (not -1).
            if (settingsManager.getSettings().getSelectedCurrencyId() == entity.getId()) {
                settingsManager.persistSettings(settings -> {
                    if (!settingsManager.getSettings().getFavoriteCurrencies().isEmpty()) {
                        settings.setSelectedCurrencyId(settingsManager.getSettings().getFavoriteCurrencies().get(0));
                    }
                });

                if (selectedCurrencyId != -1) selectedCurrencyId = settingsManager.getSettings().getSelectedCurrencyId();
            }
        } else {
            // A new favorite is appended to the end of the stored list, so it appears last in the
            // pinned list.
            settingsManager.persistSettings(settings -> settings.getFavoriteCurrencies().add(entity.getId()));
        }

        // Both lists are refilled because the currency moves between the pinned list and the main
        // list.
        updatePinnedList();
        updateCurrencyList();
    }

    @Override
    public void changeFavorites(List<Integer> listOfIds) {
        // Stores the reordered ids as the whole favorites list in one save; no list refresh
        // follows here.
        settingsManager.persistSettings(settings -> settings.setFavoriteCurrencies(listOfIds));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the row to the helper attached in the latest updatePinnedList, which initViews has
        // already run once.
        touchHelper.startDrag(viewHolder);
    }

}
