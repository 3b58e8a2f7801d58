/*
 * Loads currencies and pages of cryptocurrency rates through two repositories, stores each result
 * in SettingsManager and passes rate pages to the attached view. Each request is a Single whose
 * observer goes into the base presenter's composite disposable, and all observers share the
 * injected settingsManager and the inherited mView. Loading currencies chains into loadCrypto for
 * page 1, sorted by POPULARITY_DOWN with no filter. The four crypto methods differ only in their
 * observer, which either appends through showCrypto or replaces through clearAndShowCrypto, and in
 * whether they show or hide progress. View calls are guarded by isViewConnected, so results that
 * arrive with no view attached are still stored.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.CryptoRepositoryRetrofit;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoSortOrder;
import privevik.info.model.base.Currency;
import privevik.info.mvp.contracts.CryptoContract;
import privevik.info.utils.ListUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class CryptoPresenter extends BasePresenter<CryptoContract.ICryptoView>
        implements CryptoContract.ICryptoPresenter {

    @App
    RatesApplication app;

    /**
     * Shared store: each success handler here writes its list before any view call.
     */
    @Bean
    SettingsManager settingsManager;
    @Bean
    CurrencyRepositoryRetrofit currencyRepository;
    @Bean
    CryptoRepositoryRetrofit cryptoRepository;

    @Override
    public void start() {
    }

    /**
     * Starts a chain: once currencies are stored, loadCrypto runs for page 1. The progress shown
     * here is hidden by loadCrypto's doAfterTerminate, or by this call's observer if it fails.
     */
    @Override
    public void loadCurrencies() {

        CryptoCurrenciesObserver currenciesObserver = new CryptoCurrenciesObserver();
        currencyRepository.getCurrencies()
                .doOnSubscribe(subscription -> showProgress())
                .subscribe(currenciesObserver);
        // Adds the observer to the base presenter's composite disposable, so this request can be
        // disposed together with the presenter's other pending requests.
        addToCompositeDisposable(currenciesObserver);
    }

    /**
     * Replaces the shown list with a filtered page, like clearAndLoadCrypto, but neither shows nor
     * hides progress.
     */
    public void loadCryptoByFilter(boolean onlyPinned, List<String> pinnedCryptoIds, String filter, CryptoSortOrder sorting, Integer page) {
        ClearAndLoadCryptoObserver clearAndLoadCryptoObserver = new ClearAndLoadCryptoObserver();
        cryptoRepository.getCryptoCurrencyRates(page, sorting.getValue(), filter)
                .map(rates -> ListUtils.filter(rates, rate -> {
                    // With onlyPinned false, every rate passes; with it true, only ids in
                    // pinnedCryptoIds pass. For example, onlyPinned true with pinned ids [x] turns
                    // a page of x and y into [x], and an empty pinned list then yields an empty
                    // page.
                    return !onlyPinned || pinnedCryptoIds.contains(rate.getCryptoCurrency().getId());
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clearAndLoadCryptoObserver);

        addToCompositeDisposable(clearAndLoadCryptoObserver);
    }

    /**
     * Appends a page through showCrypto and hides progress when the request ends, on success or
     * error, without showing any itself; this closes the dialog that loadCurrencies opened.
     */
    @Override
    public void loadCrypto(boolean onlyPinned, List<String> pinnedCryptoIds, String filter, CryptoSortOrder sorting, Integer page) {

        LoadCryptoObserver loadCryptoObserver = new LoadCryptoObserver();
        cryptoRepository.getCryptoCurrencyRates(page, sorting.getValue(), filter)
                .map(rates -> ListUtils.filter(rates, rate -> {
                    return !onlyPinned || pinnedCryptoIds.contains(rate.getCryptoCurrency().getId());
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::hideProgress)
                .subscribe(loadCryptoObserver);

        addToCompositeDisposable(loadCryptoObserver);
    }

    /**
     * Appends a page exactly like loadCrypto, except that progress is neither shown nor hidden.
     */
    public void loadCryptoNextPage(boolean onlyPinned, List<String> pinnedCryptoIds, String filter, CryptoSortOrder sorting, Integer page) {

        LoadCryptoObserver loadCryptoObserver = new LoadCryptoObserver();
        cryptoRepository.getCryptoCurrencyRates(page, sorting.getValue(), filter)
                .map(rates -> ListUtils.filter(rates, rate -> {
                    return !onlyPinned || pinnedCryptoIds.contains(rate.getCryptoCurrency().getId());
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadCryptoObserver);

        addToCompositeDisposable(loadCryptoObserver);
    }

    /**
     * Replaces the list, showing progress on subscribe and hiding it when this request terminates.
     */
    public void clearAndLoadCrypto(boolean onlyPinned, List<String> pinnedCryptoIds, String filter, CryptoSortOrder sorting, Integer page) {

        ClearAndLoadCryptoObserver clearAndLoadCryptoObserver = new ClearAndLoadCryptoObserver();
        cryptoRepository.getCryptoCurrencyRates(page, sorting.getValue(), filter)
                .map(rates -> ListUtils.filter(rates, rate -> {
                    return !onlyPinned || pinnedCryptoIds.contains(rate.getCryptoCurrency().getId());
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(clearAndLoadCryptoObserver);

        addToCompositeDisposable(clearAndLoadCryptoObserver);
    }


    /**
     * Stores the currencies first, then requests page 1 unpinned and unfiltered, sorted by
     * POPULARITY_DOWN, so crypto loading starts only after a currency success.
     */
    class CryptoCurrenciesObserver extends DisposableSingleObserver<List<Currency>> {

        public void handleCurrencies(List<Currency> currencies) {
            settingsManager.setCurrencies(currencies);
            loadCrypto(false, new ArrayList<>(), "", CryptoSortOrder.POPULARITY_DOWN, 1);
        }

        @Override
        public void onSuccess(List<Currency> currencies) {
            handleCurrencies(currencies);
        }

        @Override
        public void onError(Throwable e) {
            logOnError(e);
            // Hides progress here because loadCrypto, whose doAfterTerminate would hide it, is
            // never called after this failure.
            hideProgress();

            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Stores the page, marks crypto rates as loaded, then has the view replace its list; the
     * storage happens even with no view attached.
     */
    class ClearAndLoadCryptoObserver extends DisposableSingleObserver<List<CryptoCurrencyRate>> {

        public void handleRates(List<CryptoCurrencyRate> cryptoCurrencyRates) {
            settingsManager.setCryptoCurrencyRates(cryptoCurrencyRates);
            settingsManager.setCryptoCurrencyRatesLoaded();

            if (isViewConnected()) {
                mView.clearAndShowCrypto(cryptoCurrencyRates);
            }
        }

        @Override
        public void onSuccess(List<CryptoCurrencyRate> cryptoCurrencyRates) {
            handleRates(cryptoCurrencyRates);
        }

        @Override
        public void onError(Throwable e) {
            // Only logs and reports; any progress handling comes from the stream's own
            // doAfterTerminate.
            logOnError(e);
            if (isViewConnected()) {
                mView.showError(e.getMessage());
            }
        }
    }

    /**
     * Same storage steps as ClearAndLoadCryptoObserver, but the view receives the page through
     * showCrypto instead of clearAndShowCrypto.
     */
    class LoadCryptoObserver extends DisposableSingleObserver<List<CryptoCurrencyRate>> {

        public void handleRates(List<CryptoCurrencyRate> cryptoCurrencyRates) {
            settingsManager.setCryptoCurrencyRates(cryptoCurrencyRates);
            settingsManager.setCryptoCurrencyRatesLoaded();

            if (isViewConnected()) {
                mView.showCrypto(cryptoCurrencyRates);
            }
        }

        @Override
        public void onSuccess(List<CryptoCurrencyRate> cryptoCurrencyRates) {
            handleRates(cryptoCurrencyRates);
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
     * Both progress helpers do nothing when no view is connected.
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
