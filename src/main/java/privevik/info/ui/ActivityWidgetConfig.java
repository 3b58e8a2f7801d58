/*
 * Drives a configuration screen for a placed rates widget, where the user picks banks and then
 * currencies. initConfig reads the widget id and size from the launch intent, seeds bankIds and
 * currencyIds from that widget's stored WidgetSettings and asks the presenter to load data. The
 * presenter fills banks, currencies and currencyRates through the setters and then calls
 * showConfig. setupStep selects what showSetupStep draws: 0 is the bank list, 1 the currency list
 * limited to currencies with a rate at a chosen bank. The bottom button and the back button move
 * setupStep forward and back, and at step 1 addWidget writes the selection into the stored
 * settings.
 */
package privevik.info.ui;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.BankSelectAdapter;
import privevik.info.adapter.CurrencySelectAdapter;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyRate;
import privevik.info.model.base.WidgetSettings;
import privevik.info.mvp.contracts.WidgetConfigContract;
import privevik.info.mvp.presenters.WidgetConfigPresenter;
import privevik.info.ui.base.BaseAppWidgetConfigActivity;
import privevik.info.ui.widgets.RatesDialog;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_widget_config)
public class ActivityWidgetConfig extends BaseAppWidgetConfigActivity implements WidgetConfigContract.IWidgetConfigView {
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
    SwipeRefreshLayout swipeRefresh;

    /**
     * Stored settings entry whose widget id matches the one being configured; its isSingleBank
     * flag chooses between one-tap single selection and multi-selection with a confirm button.
     */
    WidgetSettings settings;

    @Bean
    CurrencySelectAdapter currencyAdapter;

    @Bean
    BankSelectAdapter bankAdapter;

    WidgetConfigPresenter presenter;

    /**
     * Reference data from the presenter; each setter clears and refills its list rather than
     * swapping the reference.
     */
    List<Bank> banks = new ArrayList<>();
    List<Currency> currencies = new ArrayList<>();
    List<CurrencyRate> currencyRates = new ArrayList<>();

    /**
     * Working selection, seeded from the stored settings in initConfig, edited by the list tap
     * handlers and written back only in addWidget.
     */
    List<Integer> currencyIds = new ArrayList<>();
    List<Integer> bankIds = new ArrayList<>();

    /**
     * 0 shows the bank list and 1 the currency list; onNextClicked and the step-back handler move
     * it, and any value above 1 leaves the list empty.
     */
    private int setupStep;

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
        // Builds the currency repository on a service generator bound to the application and
        // attaches this activity as the presenter's view; loadCurrency in initConfig uses the
        // presenter created here.
        RxServiceGenerator serviceGenerator = new RxServiceGenerator();
        serviceGenerator.setRatesApplication(application);

        CurrencyRepositoryRetrofit currencyRepository = new CurrencyRepositoryRetrofit();
        currencyRepository.init(serviceGenerator);

        presenter = new WidgetConfigPresenter(currencyRepository);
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
        // The search field plays no part in the bank and currency flow, so it is hidden.
        searchHolder.setVisibility(View.GONE);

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
        // Setting RESULT_CANCELED up front means any exit before addWidget, including the close
        // button, reports the configuration as cancelled to the widget host.
        setResult(RESULT_CANCELED, resultValue);
        
        // Picks the stored entry for this widget id; with no entry there is nothing to edit, so
        // the screen closes.
        settings = ListUtils.filterOne(application.getSettingsManager().getSettingsLocal().getWidgetSettings(), item -> item.getWidgetId() == widgetId);
        
        if (settings != null) {
            bankIds.clear();
            bankIds.addAll(settings.getBankIds());

            currencyIds.clear();
            currencyIds.addAll(settings.getCurrencyIds());

            // Starts at the bank step; the loaded data arrives through the setters, and showConfig
            // then draws the step.
            setupStep = 0;
            presenter.loadCurrency();
        } else {
            finish();
        }
    }

    @Override
    protected void showSetupStep() {
        // Redraws the list for the current step and rewires back: at step 0 it closes the screen,
        // later it decrements setupStep and redraws, so back from the currency list returns to the
        // bank list with the current selection kept.
        if (setupStep == 0) {
            showBankStep();
        } else if (setupStep == 1) {
            showCurrencyStep();
        } else if (setupStep > 1) {
            recyclerView.setAdapter(null);
        }

        if (setupStep == 0) {
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_close));
            backButton.setOnClickListener(v -> finish());
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back));
            backButton.setOnClickListener(v -> {
                setupStep--;
                showSetupStep();
            });
            backButton.setVisibility(View.VISIBLE);
        }
    }

    private void showBankStep() {
        // Detaches the old adapter before the bank adapter is refilled and its tap listener
        // replaced.
        recyclerView.setAdapter(null);

        // Single-bank mode: -1 marks no preselection when bankIds is empty. A tap replaces the
        // selection with that bank and fires the hidden next button's handler, which moves
        // straight to the currency step.
        if (settings.isSingleBank()) {
            bankAdapter.setData(banks, bankIds.isEmpty() ? -1 : bankIds.get(0));
            bankAdapter.setOnBankClickListener(bank -> {
                bankIds.clear();
                bankIds.add(bank.getId());
                bankAdapter.setData(bankIds.get(0));
                addWidgetButton.setEnabled(!bankIds.isEmpty());
                addWidgetButton.performClick();
            });
        } else {
            bankAdapter.setData(banks, bankIds);
            bankAdapter.setOnBankClickListener(bank -> {
                if (bankIds.contains(bank.getId())) {
                    // Removing at the index from indexOf makes the removal by value, so the id is
                    // never read as a list position.
                    bankIds.remove(bankIds.indexOf(bank.getId()));
                } else {
                    // At most three banks unless the widget size is EXCHANGE; for example, with
                    // three chosen on another size, tapping a fourth shows the dialog and leaves
                    // bankIds unchanged.
                    if (bankIds.size() >= 3 && AppWidgetSize.valueOf(widgetSize) != AppWidgetSize.EXCHANGE) {
                        RatesDialog dialog = new RatesDialog();
                        dialog.setMessageResourceId(R.string.widget_large_max_banks_count_message);
                        dialog.showDialog(ActivityWidgetConfig.this, R.string.dialog_ok, R.string.dialog_ok, true, null);
                    } else {
                        bankIds.add(bank.getId());
                    }
                }

                bankAdapter.setData(bankIds);
                addWidgetButton.setEnabled(!bankIds.isEmpty());
            });
        }

        recyclerView.setAdapter(bankAdapter);

        // Scrolls to the first chosen bank so the saved selection is visible on reopening; with
        // nothing chosen no scroll happens.
        for (int i = 0; i < banks.size(); i++) {
            if (!bankIds.isEmpty() && banks.get(i).getId() == bankIds.get(0)) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }

        RatesUtils.smoothShowView(recyclerView);

        // Next stays disabled until at least one bank is chosen, and is hidden in single-bank
        // mode, where a tap advances by itself.
        addWidgetButton.setEnabled(!bankIds.isEmpty());
        addWidgetButton.setText(getString(R.string.widget_cmd_next));
        addWidgetButton.setVisibility(settings.isSingleBank() ? View.GONE : View.VISIBLE);
    }

    private void showCurrencyStep() {
        recyclerView.setAdapter(null);

        if (settings.isSingleBank()) {
            // Offers only currencies quoted by a chosen bank, as computed by
            // getSelectedCurrencies; a single-bank tap saves at once because performClick at step
            // 1 calls addWidget.
            currencyAdapter.setSelectedIds(getSelectedCurrencies(), currencyIds.isEmpty() ? -1 : currencyIds.get(0));
            currencyAdapter.setItemClickListener(currency -> {
                currencyIds.clear();
                currencyIds.add(currency.getId());
                currencyAdapter.setSelectedIds(currencyIds.get(0));
                addWidgetButton.setEnabled(!currencyIds.isEmpty());
                addWidgetButton.performClick();
            });
        } else {
            currencyAdapter.setSelectedIds(getSelectedCurrencies(), currencyIds);
            currencyAdapter.setItemClickListener(currency -> {
                if (currencyIds.contains(currency.getId())) {
                    // Same removal by value as in the bank list.
                    currencyIds.remove(currencyIds.indexOf(currency.getId()));
                } else {
                    // At most three currencies unless the widget size is LARGE; a fourth tap
                    // otherwise shows the dialog and changes nothing.
                    if (currencyIds.size() >= 3 && AppWidgetSize.valueOf(widgetSize) != AppWidgetSize.LARGE) {
                        RatesDialog dialog = new RatesDialog();
                        dialog.setMessageResourceId(R.string.widget_large_max_currencies_count_message);
                        dialog.showDialog(ActivityWidgetConfig.this, R.string.dialog_ok, R.string.dialog_ok, true, null);
                    } else {
                        currencyIds.add(currency.getId());
                    }
                }

                currencyAdapter.setSelectedIds(currencyIds);
                addWidgetButton.setEnabled(!currencyIds.isEmpty());
            });
        }

        recyclerView.setAdapter(currencyAdapter);

        RatesUtils.smoothShowView(recyclerView);

        addWidgetButton.setEnabled(!currencyIds.isEmpty());
        // The label becomes save because at step 1 onNextClicked calls addWidget.
        addWidgetButton.setText(getString(R.string.widget_cmd_save));
        addWidgetButton.setVisibility(settings.isSingleBank() ? View.GONE : View.VISIBLE);
    }

    /**
     * First gathers the distinct currency ids that have a rate at any chosen bank, then keeps the
     * currencies entries with those ids in the order of the currencies list. For example, rates
     * (bank 1, USD), (bank 1, EUR), (bank 2, GBP) with bankIds [1] give USD and EUR. If any of the
     * three loaded lists is empty the result is empty.
     */
    private List<Currency> getSelectedCurrencies() {
        List<Currency> selectedCurrencies = new ArrayList<>();

        if (!currencyRates.isEmpty() && !banks.isEmpty() && !currencies.isEmpty()) {
            List<Integer> currencies_ids = new ArrayList<>();

            for (CurrencyRate rate : currencyRates) {
                if (bankIds.contains(rate.getBank().getId()) && !currencies_ids.contains(rate.getCurrency().getId())) {
                    currencies_ids.add(rate.getCurrency().getId());
                }
            }

            for (Currency currency : currencies) {
                if (currencies_ids.contains(currency.getId())) {
                    selectedCurrencies.add(currency);
                }
            }

            return selectedCurrencies;
        } else {
            return new ArrayList<>();
        }
    }

    @Click(R.id.cmdAddWidget)
    void onNextClicked() {
        // Step 0 advances to the currency list and step 1 saves; any other value does nothing.
        switch (setupStep) {
            case 0:
                setupStep++;
                showSetupStep();
                break;

            case 1:
                addWidget();
                break;
        }
    }

    @Override
    public void setCurrencies(List<Currency> currencies) {
        this.currencies.clear();
        this.currencies.addAll(currencies);
    }

    @Override
    public void setBanks(List<Bank> banks) {
        this.banks.clear();
        this.banks.addAll(banks);
    }

    @Override
    public void setCurrencyRates(List<CurrencyRate> currencyRates) {
        this.currencyRates.clear();
        this.currencyRates.addAll(currencyRates);
    }

    @Override
    public void showConfig() {
        // Drawing waits until all three lists hold data, so a load that returns an empty list
        // leaves the screen without a step.
        if (currencies.isEmpty() || banks.isEmpty() || currencyRates.isEmpty()) {
            return;
        }

        showSetupStep();
    }

    @Override
    protected void addWidget() {
        // The update runs on the settings object handed to the callback, so the entry is looked up
        // again there instead of reusing the settings field; a missing entry means nothing is
        // written. selectedIndex goes back to 0, the first entry of the new selection.
        application.getSettingsManager().persistSettingsLocal(settingsLocal -> {
            WidgetSettings settings = ListUtils.filterOne(settingsLocal.getWidgetSettings(), item -> item.getWidgetId() == widgetId);
            if (settings != null) {
                settings.setBankIds(bankIds);
                settings.setCurrencyIds(currencyIds);
                settings.setSelectedIndex(0);
            }
        });
        
        super.addWidget();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the toolbar back handler, so it steps back from the
        // currency list or closes at the bank list.
        backButton.performClick();
    }

    @Override
    public void showError(String message) {
        Log.e("LogRates", message);
    }

    @Override
    public void showProgressDialog() {
        // The pull-to-refresh view serves only as a loading indicator: it is enabled while loading
        // and disabled afterwards so the user cannot pull it.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void hideProgressDialog() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }
}
