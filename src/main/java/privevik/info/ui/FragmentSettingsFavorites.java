/*
 * Shows a searchable list for one kind of favorite, chosen by the favoriteType argument: banks,
 * crypto currencies, fuel companies, fuel types or a fuel region. Items come from
 * settingsManager's cached lists. When a cache is empty, the FavoritesPresenter loads the items
 * and hands them back through showFavorites. Either way, filterItems narrows them by the search
 * text and gives them to FavoritesAdapter. The adapter calls back into isFavorite, changeFavorite
 * and getInfo to mark, toggle and draw rows, and every change is written through
 * settingsManager.persistSettings. The search field's handlers manage its hint, the clear button,
 * the soft keyboard and list focus.
 */
package privevik.info.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.adapter.FavoritesAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Bank;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.State;
import privevik.info.mvp.contracts.FavoritesContract;
import privevik.info.mvp.presenters.FavoritesPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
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

@EFragment(R.layout.fragment_settings_favorites)
public class FragmentSettingsFavorites extends BaseFragment implements FavoritesAdapter.FavoriteListener, FavoritesContract.IFavoritesView {

    @App
    RatesApplication application;

    @ViewById
    SwipeRefreshLayout swipeRefresh;
    @ViewById
    ImageView menuButton;
    @ViewById
    ImageView backButton;
    @ViewById
    TextView titleView;
    @ViewById
    ImageView commandButton;
    @ViewById
    EditText searchField;
    @ViewById
    View clearButton;
    @ViewById
    RecyclerView favoritesList;

    FavoritesAdapter adapter;

    /**
     * Passed in as an argument and kept across state restore. The switches on it would throw
     * NullPointerException if it were null.
     */
    @FragmentArg
    @InstanceState
    FavoriteSettings favoriteType;
    @InstanceState
    boolean loaded = false;

    @Bean
    FavoritesPresenter presenter;
    /**
     * Holds whichever model type favoriteType selects, so every callback below works on plain
     * Object and dispatches by instanceof.
     */
    List<?> items = new ArrayList<>();

    @AfterViews
    void setupViews() {
        // The presenter is connected first, so that requests started by loadFavorites below can
        // call back into this view.
        presenter.connectView(this);

        swipeRefresh.setEnabled(false);
        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title, getFavoriteTypeTitle()).toUpperCase()));
        menuButton.setVisibility(View.GONE);
        commandButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        adapter = new FavoritesAdapter(this);
        favoritesList.setAdapter(adapter);
        // The scroll listener moves focus to the list on each scroll-state change, which takes
        // focus from the search field and so hides the keyboard through onSearchFocusChanged.
        favoritesList.addOnScrollListener(scrollListener);
        favoritesList.requestFocus();

        loadFavorites();
    }

    /**
     * LANGUAGE and the fallthrough both use the generic favorites title.
     */
    private String getFavoriteTypeTitle() {
        switch (favoriteType) {
            case REGION:
                return getString(R.string.settings_account_region);
            case LANGUAGE:
                return getString(R.string.settings_favorites);
            case BANKS:
                return getString(R.string.settings_favorites_banks);
            case CRYPTO:
                return getString(R.string.settings_favorites_crypto);
            case FUEL_COMPANY:
                return getString(R.string.settings_favorites_fuel_company);
            case FUEL_TYPE:
                return getString(R.string.settings_favorites_fuel_type);
        }
        return getString(R.string.settings_favorites);
    }

    /**
     * Uses the cached list from settingsManager when it has entries, and otherwise asks the
     * presenter. In that case items keeps its previous contents (empty on first load), nothing is
     * filtered here, and the list fills later through showFavorites. LANGUAGE returns at once and
     * shows an empty list.
     */
    private void loadFavorites() {
        switch (favoriteType) {
            case REGION:
                if (!settingsManager.getFuelStates().isEmpty()) {
                    items = settingsManager.getFuelStates();
                } else {
                    requestFuelStates();
                }
                break;
            case LANGUAGE:
                return;
            case BANKS:
                if (!settingsManager.getBanks().isEmpty()) {
                    items = settingsManager.getBanks();
                } else {
                    requestBanks();
                }
                break;
            case CRYPTO:
                if (!settingsManager.getCryptoCurrencyRates().isEmpty()) {
                    items = settingsManager.getCryptoCurrencyRates();
                } else {
                    requestCrypto();
                }
                break;
            case FUEL_COMPANY:
                if (!settingsManager.getFuelCompanies().isEmpty()) {
                    items = settingsManager.getFuelCompanies();
                } else {
                    requestFuelStations();
                }
                break;
            case FUEL_TYPE:
                if (!settingsManager.getFuelTypes().isEmpty()) {
                    items = settingsManager.getFuelTypes();
                } else {
                    requestFuelTypes();
                }
                break;
        }
        if (!items.isEmpty()) {
            filterItems();
        }
    }

    private void requestBanks() {
        presenter.getBanks();
    }

    private void requestCrypto() {
        presenter.getCrypto();
    }

    private void requestFuelStations() {
        presenter.getFuelStations();
    }

    private void requestFuelTypes() {
        presenter.getFuelTypes();
    }

    private void requestFuelStates() {
        presenter.getFuelStates();
    }

    /**
     * Replaces the whole item list with the presenter's result and applies the current search text
     * to it.
     */
    @Override
    public void showFavorites(final List<?> items) {
        this.items = items;
        filterItems();
    }

    @Override
    public void showError(String error) {
        showMessage(error);
    }

    private void filterItems() {
        // Before views are bound, or after they are cleared, a result is stored in items but not
        // shown.
        if (searchField == null || adapter == null) {
            return;
        }
        final List<Object> filterList = new ArrayList<>();
        // An empty search shows the full list itself rather than a filtered copy.
        if (searchField.getText().toString().isEmpty()) {
            adapter.setItems(items);
        } else {
            // Matching is a case-insensitive substring test. For example, the text "bt" keeps a
            // crypto rate whose symbol is "BTC". Crypto rates also match on name, and fuels also
            // match on description. An object of any other type never passes the filter.
            String searchText = searchField.getText().toString().toLowerCase();
            for (Object item : items) {
                if (item instanceof Bank) {
                    Bank bank = (Bank) item;
                    if (bank.getName().toLowerCase().contains(searchText)) {
                        filterList.add(item);
                    }
                } else if (item instanceof CryptoCurrencyRate) {
                    CryptoCurrencyRate cyrptoCurrencyRate = (CryptoCurrencyRate) item;
                    if (cyrptoCurrencyRate.getCryptoCurrency().getSymbol().toLowerCase().contains(searchText) ||
                            cyrptoCurrencyRate.getCryptoCurrency().getName().toLowerCase().contains(searchText)) {
                        filterList.add(item);
                    }
                } else if (item instanceof FuelCompany) {
                    FuelCompany fuelCompany = (FuelCompany) item;
                    if (fuelCompany.getName().toLowerCase().contains(searchText)) {
                        filterList.add(item);
                    }
                } else if (item instanceof Fuel) {
                    Fuel fuel = (Fuel) item;
                    if (fuel.getName().toLowerCase().contains(searchText) ||
                            fuel.getDescription().toLowerCase().contains(searchText)) {
                        filterList.add(item);
                    }
                } else if (item instanceof State) {
                    State state = (State) item;
                    if (state.getName().toLowerCase().contains(searchText)) {
                        filterList.add(item);
                    }
                }
            }
            adapter.setItems(filterList);
        }
    }

    /**
     * Both branches refilter. Only the clear button's visibility depends on whether text is
     * present, and INVISIBLE keeps its layout space.
     */
    @AfterTextChange(R.id.searchField)
    void onSearchTextChanged() {
        if (!searchField.getText().toString().isEmpty()) {
            filterItems();
            clearButton.setVisibility(View.VISIBLE);
        } else {
            filterItems();
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @FocusChange(R.id.searchField)
    void onSearchFocusChanged(final View focusedView, boolean hasFocus) {
        ((EditText) focusedView).setHint(hasFocus ? "" : getString(R.string.search_hint));
        sendToActivityAction(main -> {
            if (!hasFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && focusedView != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        });
    }

    @EditorAction(R.id.searchField)
    void onSearchEditorAction(final TextView searchField, int actionId, KeyEvent event) {
        sendToActivityAction(main -> {
            // Only the unspecified and search actions close the keyboard and move focus to the
            // list. Other editor actions pass through with no effect here.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager inputMethodManager = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && searchField != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }
                if (favoritesList != null) {
                    favoritesList.requestFocus();
                }
            }
        });
    }

    @Click(R.id.clearButton)
    void onClearClick(final View focusedView) {
        // Clearing the text fires onSearchTextChanged, which shows the full list again and hides
        // the clear button.
        searchField.setText("");
        sendToActivityAction(main -> {
            // focusedView is the clear button here. Its window token is that of the search field's
            // window, so it can be used to hide the keyboard.
            InputMethodManager inputMethodManager = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && focusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            if (favoritesList != null) {
                favoritesList.requestFocus();
            }
        });
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (favoritesList != null) {
                favoritesList.requestFocus();
            }
        }
    };

    /**
     * Banks and fuel companies count as favorites by id membership, and crypto by an id compared
     * case-insensitively. A fuel counts when it matches either the primary or the extra selected
     * type, and a region only when its id equals the single selected state id.
     */
    @Override
    public boolean isFavorite(Object item) {
        if (item instanceof Bank) {
            Bank bank = (Bank) item;
            return settingsManager.getSettings().getFavoriteBanks().contains(bank.getId());
        } else if (item instanceof CryptoCurrencyRate) {
            CryptoCurrencyRate cyrptoCurrencyRate = (CryptoCurrencyRate) item;
            for (String ccyId : settingsManager.getSettings().getFavoriteCryptoCurrencies()) {
                if (ccyId.equalsIgnoreCase(cyrptoCurrencyRate.getCryptoCurrency().getId())) {
                    return true;
                }
            }
            return false;
        } else if (item instanceof FuelCompany) {
            FuelCompany fuelCompany = (FuelCompany) item;
            return settingsManager.getSettings().getFavoriteGasStations().contains(fuelCompany.getId());
        } else if (item instanceof Fuel) {
            Fuel fuel = (Fuel) item;
            return settingsManager.getSettings().getSelectedFuelType() == fuel.getFuelType() ||
                    settingsManager.getSettings().getSelectedFuelTypeExtra() == fuel.getFuelType();
        } else if (item instanceof State) {
            State state = (State) item;
            return state.getId() == settingsManager.getSettings().getSelectedFuelStateId();
        }
        return false;
    }

    @Override
    public void changeFavorite(final Object item) {
        if (item instanceof Bank) {
            Bank bank = (Bank) item;
            if (settingsManager.getSettings().getFavoriteBanks().contains(bank.getId())) {
                for (int i = 0; i < settingsManager.getSettings().getFavoriteBanks().size(); i++) {
                    // The index found here is passed as an int, so List.remove(int) removes that
                    // position in the list held by persistSettings rather than a matching value.
                    if (settingsManager.getSettings().getFavoriteBanks().get(i) == bank.getId()) {
                        int toRemove = i;
                        settingsManager.persistSettings(settings -> settings.getFavoriteBanks().remove(toRemove));
                        break;
                    }
                }
            } else {
                settingsManager.persistSettings(settings -> settings.getFavoriteBanks().add(bank.getId()));
            }

        } else if (item instanceof CryptoCurrencyRate) {
            CryptoCurrencyRate cyrptoCurrencyRate = (CryptoCurrencyRate) item;
            boolean toListRemove = false;
            for (String ccyId : settingsManager.getSettings().getFavoriteCryptoCurrencies()) {
                if (ccyId.equalsIgnoreCase(cyrptoCurrencyRate.getCryptoCurrency().getId())) {
                    toListRemove = true;
                    break;
                }
            }
            if (toListRemove) {
                // The iterator removes every case-insensitive match, so duplicates that differ
                // only in case are all dropped in one tap.
                settingsManager.persistSettings(settings -> {
                    for (Iterator<String> it = settings.getFavoriteCryptoCurrencies().iterator(); it.hasNext(); ) {
                        if (it.next().equalsIgnoreCase(cyrptoCurrencyRate.getCryptoCurrency().getId())) {
                            it.remove();
                        }
                    }
                });
            } else {
                settingsManager.persistSettings(settings -> settings.getFavoriteCryptoCurrencies().add(cyrptoCurrencyRate.getCryptoCurrency().getId()));
            }

        } else if (item instanceof FuelCompany) {
            FuelCompany fuelCompany = (FuelCompany) item;
            if (settingsManager.getSettings().getFavoriteGasStations().contains(fuelCompany.getId())) {
                for (int i = 0; i < settingsManager.getSettings().getFavoriteGasStations().size(); i++) {
                    if (settingsManager.getSettings().getFavoriteGasStations().get(i) == fuelCompany.getId()) {
                        int toRemove = i;
                        settingsManager.persistSettings(settings -> settings.getFavoriteGasStations().remove(toRemove));
                        break;
                    }
                }
            } else {
                settingsManager.persistSettings(settings -> settings.getFavoriteGasStations().add(fuelCompany.getId()));
            }

        } else if (item instanceof Fuel) {
            Fuel fuel = (Fuel) item;
            // Two fuel types can be selected, a primary and an extra. For example, with primary A
            // and extra B: tapping C replaces the extra with C; tapping A promotes B to primary
            // and clears the extra; tapping B clears the extra. With no extra, tapping another
            // fuel makes it the extra, and tapping the primary changes nothing, so the primary can
            // never be left empty.
            if (settingsManager.getSettings().getSelectedFuelType() != fuel.getFuelType() && settingsManager.getSettings().getSelectedFuelTypeExtra() == null) {
                settingsManager.persistSettings(settings -> settings.setSelectedFuelTypeExtra(fuel.getFuelType()));
            } else if (settingsManager.getSettings().getSelectedFuelType() != fuel.getFuelType() &&
                    settingsManager.getSettings().getSelectedFuelTypeExtra() != null &&
                    settingsManager.getSettings().getSelectedFuelTypeExtra() != fuel.getFuelType()) {
                settingsManager.persistSettings(settings -> settings.setSelectedFuelTypeExtra(fuel.getFuelType()));
            } else if (settingsManager.getSettings().getSelectedFuelType() == fuel.getFuelType() &&
                    settingsManager.getSettings().getSelectedFuelTypeExtra() != null &&
                    settingsManager.getSettings().getSelectedFuelTypeExtra() != fuel.getFuelType()) {
                // This reads the current extra before the next call clears it; in the opposite
                // order the primary would be set to null.
                settingsManager.persistSettings(settings -> settings.setSelectedFuelType(settingsManager.getSettings().getSelectedFuelTypeExtra()));
                settingsManager.persistSettings(settings -> settings.setSelectedFuelTypeExtra(null));
            } else if (settingsManager.getSettings().getSelectedFuelType() != fuel.getFuelType() &&
                    settingsManager.getSettings().getSelectedFuelTypeExtra() != null &&
                    settingsManager.getSettings().getSelectedFuelTypeExtra() == fuel.getFuelType()) {
                settingsManager.persistSettings(settings -> settings.setSelectedFuelTypeExtra(null));
            }

        } else if (item instanceof State) {
            State state = (State) item;
            // A region is a single choice, so tapping any state replaces the stored state id.
            settingsManager.persistSettings(settings -> settings.setSelectedFuelStateId(state.getId()));
        }
    }

    @Override
    public void getInfo(Object item, ImageView iconView, TextView nameView, TextView detailsView) {
        if (item instanceof Bank) {
            Bank bank = (Bank) item;
            Picasso.with(iconView.getContext()).load("https://api.service.example" + bank.getImg()).into(iconView);
            nameView.setText(bank.getName());
            detailsView.setVisibility(View.GONE);

        } else if (item instanceof CryptoCurrencyRate) {
            CryptoCurrencyRate cyrptoCurrencyRate = (CryptoCurrencyRate) item;
            Picasso.with(iconView.getContext()).load("https://api.service.example" + cyrptoCurrencyRate.getCryptoCurrency().getImg()).into(iconView);
            nameView.setText(cyrptoCurrencyRate.getCryptoCurrency().getSymbol());
            detailsView.setText(cyrptoCurrencyRate.getCryptoCurrency().getName());

        } else if (item instanceof FuelCompany) {
            FuelCompany fuelCompany = (FuelCompany) item;
            Picasso.with(iconView.getContext()).load("https://api.service.example" + fuelCompany.getImg()).into(iconView);
            nameView.setText(fuelCompany.getName());
            detailsView.setVisibility(View.GONE);

        } else if (item instanceof Fuel) {
            Fuel fuel = (Fuel) item;
            Picasso.with(iconView.getContext()).load("https://api.service.example" + fuel.getImg()).into(iconView);
            nameView.setText(fuel.getName());
            detailsView.setText(fuel.getDescription());

        } else if (item instanceof State) {
            State state = (State) item;
            iconView.setVisibility(View.GONE);
            nameView.setText(state.getName());
            detailsView.setText(getString(R.string.location_state));
        }
    }

    @Override
    public void showProgressDialog() {
        showLoading();
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }

    /**
     * Selects both the title and the data source. LANGUAGE loads nothing in this screen.
     */
    public enum FavoriteSettings {
        REGION,
        LANGUAGE,
        BANKS,
        CRYPTO,
        FUEL_COMPANY,
        FUEL_TYPE
    }
}
