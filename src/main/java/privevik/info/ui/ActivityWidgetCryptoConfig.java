/*
 * Drives the configuration screen for a crypto rates widget, where the user picks one coin from a
 * searchable list. initConfig reads the widget id and size from the launch intent, seeds symbols
 * from that widget's stored WidgetCryptoSettings and asks the presenter to load coins. The
 * presenter fills cryptoCurrencies through setCryptoCurrencies and calls showConfig. showSetupStep
 * shows the list filtered by the search text, and tapping a coin saves it at once through
 * addWidget, while the search handlers refilter on each text change and manage keyboard and focus.
 */
package privevik.info.ui;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.BankSelectAdapter;
import privevik.info.adapter.CryptoSelectAdapter;
import privevik.info.api.repositories.CryptoRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.CryptoCurrency;
import privevik.info.model.base.WidgetCryptoSettings;
import privevik.info.mvp.contracts.WidgetConfigCryptoContract;
import privevik.info.mvp.presenters.WidgetConfigCryptoPresenter;
import privevik.info.ui.base.BaseAppWidgetConfigActivity;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_widget_config)
public class ActivityWidgetCryptoConfig extends BaseAppWidgetConfigActivity implements WidgetConfigCryptoContract.IWidgetConfigCryptoView {
    @App
    RatesApplication application;

    @ViewById
    ImageView menuButton;

    @ViewById
    ImageView backButton;

    @ViewById
    TextView titleView;

    @ViewById
    ImageView commandButton;

    @ViewById(R.id.cmdAddWidget)
    Button addWidgetButton;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    View searchHolder;

    @ViewById
    EditText searchEdit;

    @ViewById
    View clearButton;

    @ViewById
    SwipeRefreshLayout swipeRefresh;

    /**
     * Stored entry for this widget; its symbols seed the selection, and addWidget writes the new
     * ones back.
     */
    WidgetCryptoSettings settings;

    @Bean
    CryptoSelectAdapter cryptoAdapter;

    @Bean
    BankSelectAdapter bankAdapter;

    WidgetConfigCryptoPresenter presenter;

    /**
     * All coins from the presenter; filterCurrencies derives the displayed subset without changing
     * this list.
     */
    List<CryptoCurrency> cryptoCurrencies = new ArrayList<>();
    /**
     * Chosen coin symbols; the tap handler keeps exactly one, and the first element is the one
     * shown as selected.
     */
    List<String> symbols = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and cleared in onPause so billing callbacks reach this screen only while
        // it is in the foreground.
        application.getBilling().setOnBillingDataLoadListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        application.getBilling().setOnBillingDataLoadListener(null);
    }

    @Override
    protected void initPresenter() {
        RxServiceGenerator serviceGenerator = new RxServiceGenerator();
        serviceGenerator.setRatesApplication(application);

        CryptoRepositoryRetrofit cryptoRepository = new CryptoRepositoryRetrofit();
        cryptoRepository.init(serviceGenerator);

        presenter = new WidgetConfigCryptoPresenter(cryptoRepository);
        presenter.connectView(this);
    }

    @AfterViews
    void setupViews() {
        titleView.setText(
                Html.fromHtml(
                        getString(R.string.tool_bar_title, getString(R.string.widget_config_title)).toUpperCase()
                )
        );

        menuButton.setVisibility(View.GONE);

        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_close));
        backButton.setOnClickListener(v -> finish());
        backButton.setVisibility(View.VISIBLE);

        commandButton.setVisibility(View.GONE);

        initPresenter();

        application.getBilling().setOnBillingDataLoadListener(this);
        application.getBilling().getProducts();
    }

    @Override
    protected void initConfig() {
        // Get the widget size and info from the launched intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt("EXTRA_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetSize = extras.getInt("EXTRA_WIDGET_SIZE", -1);
        }

        // Finish if the widget id or size is missing
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || widgetSize == -1) {
            Log.d("LogRatesWidgetConfig", "Error: widgetId = " + widgetId + ", widgetSize = " + widgetSize);
            finish();
        }

        Log.d("LogRatesWidgetConfig", "configuring [" + widgetId + "] with size = " + widgetSize);

        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_CANCELED up front so that leaving through the close button reports the
        // configuration as cancelled.
        setResult(RESULT_CANCELED, resultValue);
        
        // With no stored entry for this widget id there is nothing to edit and the screen closes.
        settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetCryptoSettings(), item -> item.getWidgetId() == widgetId);
        
        if (settings != null) {
            symbols.clear();
            symbols.addAll(settings.getSymbols());

            presenter.loadCryptoCurrencies();
        } else {
            finish();
        }
    }

    @Override
    protected void showSetupStep() {
        recyclerView.setAdapter(null);
        // Moving focus to the list takes it off the search field if it had it, and the focus
        // handler then hides the keyboard.
        recyclerView.requestFocus();

        // A tap replaces the selection with that single symbol and fires the add button's handler,
        // which saves through addWidget immediately.
        cryptoAdapter.setItemClickListener(currency -> {
            symbols.clear();
            symbols.add(currency.getSymbol());
            addWidgetButton.performClick();
        });

        recyclerView.setAdapter(cryptoAdapter);
        RatesUtils.smoothShowView(recyclerView);
        // Filtering after the adapter is attached applies any search text already typed.
        filterCurrencies();
        addWidgetButton.setEnabled(!symbols.isEmpty());
        addWidgetButton.setText(getString(R.string.widget_cmd_save));

        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_close));
        backButton.setOnClickListener(v -> finish());
        backButton.setVisibility(View.VISIBLE);
    }

    private void filterCurrencies() {
        // Case-insensitive substring match on symbol or name; an empty query keeps every coin. For
        // example, the query bt becomes BT and keeps a coin whose symbol is BTC. The first symbol,
        // or null when none is chosen, is passed as the highlighted item.
        cryptoAdapter.setItems(ListUtils.filter(cryptoCurrencies, currency ->
            searchEdit.getText().toString().isEmpty() ||
            currency.getSymbol().toUpperCase().contains(searchEdit.getText().toString().toUpperCase()) ||
            currency.getName().toUpperCase().contains(searchEdit.getText().toString().toUpperCase())), symbols.isEmpty() ? null : symbols.get(0));
    }

    @Click(R.id.cmdAddWidget)
    void onAddWidgetClicked() {
        addWidget();
    }

    @AfterTextChange(R.id.searchEdit)
    void onSearchTextChanged() {
        // Both branches refilter; only the clear button depends on whether text is present, and
        // INVISIBLE keeps its space in the layout.
        if (!searchEdit.getText().toString().isEmpty()) {
            filterCurrencies();
            clearButton.setVisibility(View.VISIBLE);
        } else {
            filterCurrencies();
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the hint while the field has focus and restores it afterwards; losing focus also
     * hides the soft keyboard.
     */
    @FocusChange(R.id.searchEdit)
    void onSearchFocusChanged(View view, boolean hasFocus) {
        ((EditText) view).setHint(hasFocus ? "" : getString(R.string.search_hint));

        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @EditorAction(R.id.searchEdit)
    void onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL, which an enter key press reports, or the search action closes the keyboard and
        // moves focus to the list, which also takes focus off the field.
        if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            if (recyclerView != null) {
                recyclerView.requestFocus();
            }
        }
    }

    @Click(R.id.clearButton)
    void onClearSearchClicked(View view) {
        // Setting empty text fires onSearchTextChanged, which shows the full list again and hides
        // the clear button.
        searchEdit.setText("");

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (recyclerView != null) {
            recyclerView.requestFocus();
        }
    }

    @Override
    public void setCryptoCurrencies(List<CryptoCurrency> currencies) {
        cryptoCurrencies.clear();
        cryptoCurrencies.addAll(currencies);
    }

    @Override
    public void showConfig() {
        // Nothing is drawn until at least one coin has loaded.
        if (cryptoCurrencies.isEmpty()) {
            return;
        }

        showSetupStep();
    }

    @Override
    protected void addWidget() {
        // Looks the entry up again in the settings object handed to the callback, stores the
        // chosen symbols and resets the selected coin index to 0; a missing entry means nothing is
        // written.
        application.getSettingsManager().persistSettingsLocal(settingsLocal -> {
            WidgetCryptoSettings settings = ListUtils.filterOne(settingsLocal.getWidgetCryptoSettings(), item -> item.getWidgetId() == widgetId);
            if (settings != null) {
                settings.setSymbols(symbols);
                settings.setSelectedCurrencyIndex(0);
            }
        });

        super.addWidget();
    }

    @Override
    public void showError(String message) {
        Log.e("LogRates", message);
    }

    @Override
    public void showProgressDialog() {
        // The pull-to-refresh view serves only as a loading indicator, enabled while loading and
        // disabled afterwards so the user cannot pull it.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void hideProgressDialog() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }
}
