/*
 * Runs a four-step chain of currencies, fuel states, fuel types and fuel rates, in which each
 * observer stores its list in SettingsManager and starts the next step on success. Only the final
 * rates list reaches the view, through showFuelRates, after the rates are flagged as loaded. Each
 * observer is added to the base presenter's composite disposable. A failing step before rates
 * logs, hides progress and shows the error, which ends the chain, while the rates step leaves
 * hiding to its doAfterTerminate.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.api.repositories.FuelRepositoryRetrofit;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.Currency;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.State;
import privevik.info.mvp.contracts.FuelContract;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class FuelPresenter extends BasePresenter<FuelContract.IFuelView>
        implements FuelContract.IFuelPresenter {

    @Bean
    SettingsManager settingsManager;
    @Bean
    FuelRepositoryRetrofit fuelRepository;
    @Bean
    CurrencyRepositoryRetrofit currencyRepository;

    @Override
    public void start() {
    }

    /**
     * Progress shown here is hidden by loadFuelRates' doAfterTerminate at the end of the chain,
     * or by the error handler of an earlier step, which shows the error and ends the chain.
     */
    @Override
    public void loadCurrencies() {

        FuelCurrenciesObserver currenciesObserver = new FuelCurrenciesObserver();
        currencyRepository.getCurrencies()
                .doOnSubscribe(subscription -> showProgress())
                .subscribe(currenciesObserver);
        addToCompositeDisposable(currenciesObserver);
    }

    /**
     * Second step, started by FuelCurrenciesObserver; it neither shows nor hides progress on
     * success, so the dialog stays open for the later steps.
     */
    @Override
    public void loadFuelStates() {

        FuelStatesObserver fuelStatesObserver = new FuelStatesObserver();
        fuelRepository.getFuelStates()
                .subscribe(fuelStatesObserver);
        addToCompositeDisposable(fuelStatesObserver);
    }

    /**
     * Third step, started after the states are stored; on success its observer calls
     * loadFuelRates.
     */
    @Override
    public void loadFuelTypes() {

        FuelTypesObserver fuelTypesObserver = new FuelTypesObserver();
        fuelRepository.getFuelTypes()
                .subscribe(fuelTypesObserver);
        addToCompositeDisposable(fuelTypesObserver);
    }

    /**
     * Final step: doAfterTerminate hides progress on success or failure, closing the dialog opened
     * in loadCurrencies.
     */
    @Override
    public void loadFuelRates() {
        FuelRatesObserver fuelRatesObserver = new FuelRatesObserver();
        fuelRepository.getFuelRates()
                .doAfterTerminate(this::hideProgress)
                .subscribe(fuelRatesObserver);
        addToCompositeDisposable(fuelRatesObserver);
    }

    class FuelCurrenciesObserver extends DisposableSingleObserver<List<Currency>> {

        /**
         * Stores the currencies, then moves on to fuel states.
         */
        public void handleCurrencies(List<Currency> currencies) {

            settingsManager.setCurrencies(currencies);
            loadFuelStates();
        }

        @Override
        public void onSuccess(List<Currency> currencies) {
            handleCurrencies(currencies);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            // Hides progress because the rest of the chain, which would hide it, will not run.
            hideProgress();
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }


    /**
     * Stores the rates and marks them loaded before handing the same list to the view.
     */
    class FuelRatesObserver extends DisposableSingleObserver<List<FuelRate>> {

        public void handleFuelRates(List<FuelRate> fuelRates) {
            settingsManager.setFuelRates(fuelRates);
            settingsManager.setFuelRatesLoaded();

            if (isViewConnected()) {
                mView.showFuelRates(fuelRates);
            }
        }

        @Override
        public void onSuccess(List<FuelRate> fuelRates) {
            handleFuelRates(fuelRates);
        }

        @Override
        public void onError(Throwable e) {
            // No hideProgress here, since loadFuelRates' doAfterTerminate already runs it.
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * The states are stored but never shown; success moves straight on to fuel types.
     */
    public class FuelStatesObserver extends DisposableSingleObserver<List<State>> {

        @Override
        public void onSuccess(List<State> states) {
            settingsManager.setFuelStates(states);
            loadFuelTypes();
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            hideProgress();
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Stores the fuel types, then starts the last step.
     */
    class FuelTypesObserver extends DisposableSingleObserver<List<Fuel>> {

        public void handleFuelTypes(List<Fuel> fuels) {
            settingsManager.setFuelTypes(fuels);
            loadFuelRates();
        }

        @Override
        public void onSuccess(List<Fuel> fuels) {
            handleFuelTypes(fuels);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            hideProgress();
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
