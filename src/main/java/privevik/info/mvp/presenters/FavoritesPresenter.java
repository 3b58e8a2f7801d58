/*
 * Loads each favorites category on its own: banks, the first crypto page, fuel rates, fuel types
 * and fuel states. Each result is stored in SettingsManager and a list is handed to the view's
 * showFavorites. Unlike the chained presenters, nothing here triggers another request. Each get
 * method shows progress on subscribe, hides it when its own request ends and adds its observer to
 * the composite disposable. Every finishing request calls hideProgress, even while other requests
 * are still pending, and view calls are skipped when no view is connected.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.CryptoRepositoryRetrofit;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.api.repositories.FuelRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.Bank;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoSortOrder;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.State;
import privevik.info.mvp.contracts.FavoritesContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class FavoritesPresenter extends BasePresenter<FavoritesContract.IFavoritesView>
        implements FavoritesContract.IFavoritesPresenter {

    /**
     * Used by the fuel-rates observer to supply the list the view shows.
     */
    @App
    RatesApplication app;

    @Bean
    SettingsManager settingsManager;
    @Bean
    CurrencyRepositoryRetrofit currencyRepository;
    @Bean
    CryptoRepositoryRetrofit cryptoRepository;
    @Bean
    FuelRepositoryRetrofit fuelRepository;

    @Override
    public void start() {
    }

    /**
     * Stores the banks and shows them; progress covers only this request.
     */
    @Override
    public void getBanks() {

        FavoriteBanksObserver bankObserver = new FavoriteBanksObserver();
        currencyRepository.getBanks()
                .doOnSubscribe(subscription -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(bankObserver);
        addToCompositeDisposable(bankObserver);
    }

    /**
     * Always asks for page 1 sorted by POPULARITY_DOWN with an empty filter, and applies no pinned
     * filtering. Of the five requests, only this one is moved to the main thread before its
     * observer runs.
     */
    @Override
    public void getCrypto() {

        FavoriteCryptoObserver cryptoObserver = new FavoriteCryptoObserver();
        cryptoRepository.getCryptoCurrencyRates(1, CryptoSortOrder.POPULARITY_DOWN.getValue(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(cryptoObserver);
        addToCompositeDisposable(cryptoObserver);
    }

    /**
     * Requests fuel rates; the observer stores them but shows the application's fuel companies.
     */
    @Override
    public void getFuelStations() {

        FavoriteFuelRatesObserver fuelRatesObserver = new FavoriteFuelRatesObserver();
        fuelRepository.getFuelRates()
                .doOnSubscribe(subscription -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(fuelRatesObserver);
        addToCompositeDisposable(fuelRatesObserver);
    }

    /**
     * Stores the fuel types and shows that same list.
     */
    @Override
    public void getFuelTypes() {

        FavoriteFuelTypesObserver fuelTypesObserver = new FavoriteFuelTypesObserver();
        fuelRepository.getFuelTypes()
                .doOnSubscribe(subscription -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(fuelTypesObserver);
        addToCompositeDisposable(fuelTypesObserver);
    }

    /**
     * Stores the fuel states and shows that same list.
     */
    @Override
    public void getFuelStates() {

        FuelStatesObserver fuelStatesObserver = new FuelStatesObserver();
        fuelRepository.getFuelStates()
                .doOnSubscribe(subscription -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(fuelStatesObserver);
        addToCompositeDisposable(fuelStatesObserver);
    }


    /**
     * Writes the types to the store before the view call, so they are kept even with no view
     * attached.
     */
    class FavoriteFuelTypesObserver extends DisposableSingleObserver<List<Fuel>> {

        public void handleFuelTypes(List<Fuel> fuels) {
            settingsManager.setFuelTypes(fuels);
            if (isViewConnected()) {
                mView.showFavorites(fuels);
            }
        }

        @Override
        public void onSuccess(List<Fuel> fuels) {
            handleFuelTypes(fuels);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            // Error handlers here only log and report; each stream's doAfterTerminate hides the
            // progress.
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    class FavoriteFuelRatesObserver extends DisposableSingleObserver<List<FuelRate>> {

        public void handleFuelRates(List<FuelRate> fuelRates) {
            settingsManager.setFuelRates(fuelRates);
            if (isViewConnected()) {
                // The fuel rates just stored are not passed on; the view gets
                // app.getFuelCompanies() instead.
                mView.showFavorites(app.getFuelCompanies());
            }
        }

        @Override
        public void onSuccess(List<FuelRate> fuelRates) {
            handleFuelRates(fuelRates);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }


    /**
     * Handles the list directly in onSuccess: stores the states, then shows them.
     */
    public class FuelStatesObserver extends DisposableSingleObserver<List<State>> {

        @Override
        public void onSuccess(List<State> states) {
            settingsManager.setFuelStates(states);

            if (isViewConnected()) {
                mView.showFavorites(states);
            }
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Stores the crypto page without marking rates loaded, then shows it.
     */
    class FavoriteCryptoObserver extends DisposableSingleObserver<List<CryptoCurrencyRate>> {

        public void handleCryptoRates(List<CryptoCurrencyRate> cryptoCurrencyRates) {
            settingsManager.setCryptoCurrencyRates(cryptoCurrencyRates);
            if (isViewConnected()) {
                mView.showFavorites(cryptoCurrencyRates);
            }
        }

        @Override
        public void onSuccess(List<CryptoCurrencyRate> cryptoCurrencyRates) {
            handleCryptoRates(cryptoCurrencyRates);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Stores the banks, then shows the same list.
     */
    class FavoriteBanksObserver extends DisposableSingleObserver<List<Bank>> {

        public void handleBanks(List<Bank> banks) {
            settingsManager.setBanks(banks);
            if (isViewConnected()) {
                mView.showFavorites(banks);
            }
        }

        @Override
        public void onSuccess(List<Bank> banks) {
            handleBanks(banks);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Both helpers do nothing when no view is connected, so a request ending after the view
     * detaches makes no dialog call.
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
