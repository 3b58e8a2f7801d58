/*
 * Loads currencies, banks and currency rates in sequence, stores each in SettingsManager and tells
 * the view once the rates are ready. Each step's observer starts the next step on success, and
 * every observer is added to the base presenter's composite disposable. Progress spans the whole
 * chain: it is shown when the currency request is subscribed and hidden either when the rates
 * request terminates or by the error handler of an earlier step. View calls are skipped when no
 * view is connected, but the results are still stored.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.application.SettingsManager;
import privevik.info.model.CurrencyRatesHolder;
import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;
import privevik.info.mvp.contracts.CurrencyContract;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class CurrencyPresenter extends BasePresenter<CurrencyContract.ICurrencyView>
        implements CurrencyContract.ICurrencyPresenter {

    @Bean
    SettingsManager settingsManager;
    @Bean
    CurrencyRepositoryRetrofit currencyRepository;

    @Override
    public void start() {
    }

    /**
     * First step of a chain: currencies, then banks, then rates. Progress shown here is hidden
     * when the rates request ends or an earlier step fails. A failure at any step stops the
     * chain and shows the error.
     */
    @Override
    public void loadCurrencies() {

        CurrenciesObserver currenciesObserver = new CurrenciesObserver();
        currencyRepository.getCurrencies()
                .doOnSubscribe(subscription -> showProgress())
                .subscribe(currenciesObserver);
        addToCompositeDisposable(currenciesObserver);
    }

    /**
     * Called from CurrenciesObserver, and on success it calls loadCurrenciesRates. It shows no
     * progress of its own; its observer hides the progress on error.
     */
    @Override
    public void loadBanks() {

        BanksObserver banksObserver = new BanksObserver();
        currencyRepository.getBanks()
                .subscribe(banksObserver);
        addToCompositeDisposable(banksObserver);
    }

    /**
     * Last step of the chain: progress is hidden when this request ends, whether it succeeds or
     * fails, which closes the dialog opened by loadCurrencies.
     */
    @Override
    public void loadCurrenciesRates() {

        CurrencyRatesObserver mCurrencyRatesObserver = new CurrencyRatesObserver();
        currencyRepository.getCurrencyRates(65000)
                .doAfterTerminate(this::hideProgress)
                .subscribe(mCurrencyRatesObserver);
        addToCompositeDisposable(mCurrencyRatesObserver);
    }


    /**
     * Stores the currencies, then starts the bank request, so banks load only after a currency
     * success.
     */
    class CurrenciesObserver extends DisposableSingleObserver<List<Currency>> {

        public void handleCurrencies(List<Currency> currencies) {
            settingsManager.setCurrencies(currencies);
            loadBanks();
        }

        @Override
        public void onSuccess(List<Currency> currencies) {
            handleCurrencies(currencies);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            // Hides progress here because the chain stops and loadCurrenciesRates, which would
            // hide it, never runs.
            hideProgress();
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Stores the banks, then starts the rates request.
     */
    class BanksObserver extends DisposableSingleObserver<List<Bank>> {

        public void handleBanks(List<Bank> banks) {
            settingsManager.setBanks(banks);
            loadCurrenciesRates();
        }

        @Override
        public void onSuccess(List<Bank> banks) {
            handleBanks(banks);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            // Same reason as the currency error handler: the later step that hides progress will
            // not run.
            hideProgress();
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Stores only getData() of the holder and flags rates as loaded before notifying the view;
     * showCurrencyRates receives no list.
     */
    class CurrencyRatesObserver extends DisposableSingleObserver<CurrencyRatesHolder> {

        public void handleCurrencyRates(CurrencyRatesHolder currencyRatesHolder) {
            settingsManager.setCurrencyRates(currencyRatesHolder.getData());
            settingsManager.setCurrencyRatesLoaded();

            if (isViewConnected()) {
                mView.showCurrencyRates();
            }
        }

        @Override
        public void onSuccess(CurrencyRatesHolder currencyRatesHolder) {
            handleCurrencyRates(currencyRatesHolder);
        }

        /**
         * Leaves progress alone because the request's doAfterTerminate hides it.
         */
        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }


    /**
     * Both helpers skip the view call when no view is connected.
     */
    private void showProgress() {
        if (isViewConnected()) {
            mView.showProgressDialog();
        }
    }

    private void hideProgress() {
        if (isViewConnected()) {
            mView.hideProgressDialog();
        }
    }
}
