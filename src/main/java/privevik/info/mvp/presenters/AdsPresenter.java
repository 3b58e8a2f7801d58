/*
 * Loads reference data and pages of adverts for the list screen. loadCurrencies stores the
 * currency list and then starts loadCity, which stores the cities, marks the data as loaded and
 * tells the view to show pinned items. Advert fetches share two fields: page is the next page to
 * request, and hasMoreAds turns false after an empty page. loadAds appends a page through showAds.
 * clearAndLoadAds and searchAndLoadAds reset paging to page 1 and replace the list through
 * clearAndShowAds. getAdsOwn replaces the list with the user's own adverts and leaves paging
 * alone.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.AdsRepositoryRetrofit;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.AdsSortOrder;
import privevik.info.model.base.Advert;
import privevik.info.model.base.City;
import privevik.info.model.base.Currency;
import privevik.info.model.base.TransactionType;
import privevik.info.mvp.contracts.AdsContract;
import privevik.info.utils.ObjectUtils;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class AdsPresenter extends BasePresenter<AdsContract.IAdsView> implements AdsContract.IAdsPresenter {

    // region Injected Beans

    @App /*package*/ RatesApplication ratesApplication;
    @Bean /*package*/ SettingsManager settingsManager;
    @Bean /*package*/ CurrencyRepositoryRetrofit currencyRepository;
    @Bean /*package*/ AdsRepositoryRetrofit adsRepository;

    // endregion

    // region [Fields]

    private int page = 1;
    /**
     * Once false, fetchAds sends nothing until a clear or search resets it.
     */
    private boolean hasMoreAds = true;

    // endregion


    @Override
    public void start() {

    }

    @Override
    public void loadCurrencies() {

        CurrenciesObserver observer = new CurrenciesObserver();

        // loadCity runs from doOnSuccess, before CurrenciesObserver stores the list, and only when
        // currencies load; a currency error never requests cities.
        currencyRepository.getCurrencies()
                .doOnSubscribe(disposable -> showProgress())
                .doOnSuccess(cityList -> loadCity())
                .subscribe(observer);

        this.addToCompositeDisposable(observer);
    }

    @Override
    public void loadCity() {

        CitiesObserver observer = new CitiesObserver();

        // No progress hooks here; the dialog opened by loadCurrencies closes only in the error
        // paths.
        adsRepository.getCities()
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void loadAds(Currency currencyBase, Integer cityId, TransactionType transactionType, AdsSortOrder sortOrder, String postFix) {

        fetchAds(new LoadAdsObserver(), currencyBase, cityId, transactionType, sortOrder, postFix);
    }

    @Override
    public void searchAndLoadAds(Currency currencyBase, Integer cityId, TransactionType transactionType, AdsSortOrder sortOrder, Integer userId, String postFix) {

        // Paging is reset before the length check, so even a skipped search makes the next loadAds
        // start from page 1.
        page = 1;
        hasMoreAds = true;
        // Skips queries that are null or one character long: "a" returns here, while "ab" fetches
        // page 1 and replaces the list.
        if(!ObjectUtils.nonNull(postFix) || postFix.length() <= 1) return;
        fetchAds(new ClearAdsObserver(), currencyBase, cityId, transactionType, sortOrder, postFix);
    }

    @Override
    public void clearAndLoadAds(Currency currencyBase, Integer cityId, TransactionType transactionType, AdsSortOrder sortOrder, Integer userId, String postFix) {

        page = 1;
        hasMoreAds = true;
        fetchAds(new ClearAdsObserver(), currencyBase, cityId, transactionType, sortOrder, postFix);
    }

    private void fetchAds(DisposableSingleObserver<List<Advert>> observer, Currency currencyBase, Integer cityId, TransactionType transactionType, AdsSortOrder sortOrder, String postFix) {

        if(!hasMoreAds) return;

        // A null currency sends a null code, but transactionType and sortOrder must be non-null.
        // doAfterSuccess runs after the observer has shown the list. Example: page 1 returns 20
        // ads, so hasMoreAds stays true and page becomes 2; page 2 returns none, so hasMoreAds
        // becomes false and page becomes 3. An error changes neither field, so a retry asks for
        // the same page.
        adsRepository.getAds(currencyBase == null ? null : currencyBase.getCode(), cityId, transactionType.getValue(), sortOrder.getValue(), page, postFix)
                .doAfterSuccess(list -> hasMoreAds = !list.isEmpty())
                .doAfterSuccess(list -> ++page)
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void getAdsOwn(AdsSortOrder sortOrder, Integer cityId) {

        ClearAdsObserver observer = new ClearAdsObserver();

        // Paging state is untouched, and there is no show hook, only hideProgress.
        adsRepository.getAdsOwn(sortOrder.getValue(), cityId)
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    private void showProgress() {
        if(this.isViewConnected()) this.mView.showProgressDialog();
    }
    private void hideProgress() {
        if(this.isViewConnected()) this.mView.hideProgressDialog();
    }

    // region [Classes]

    class CurrenciesObserver extends DisposableSingleObserver<List<Currency>> {

        private CurrenciesObserver() {}

        @Override
        public void onSuccess(List<Currency> currencies) {
            storeCurrencies(currencies);
        }

        public void storeCurrencies(List<Currency> currencies) {
            settingsManager.setCurrencies(currencies);
        }

        @Override
        public void onError(Throwable throwable) {
            // Error paths close the progress dialog that loadCurrencies opened on subscribe.
            logOnError(throwable);
            hideProgress();
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    class CitiesObserver extends DisposableSingleObserver<List<City>> {

        private CitiesObserver() {}

        @Override
        public void onSuccess(List<City> cityList) {
            storeCities(cityList);
        }

        /**
         * Order: cities are saved and the data marked as loaded before the view is told to show
         * pinned items.
         */
        public void storeCities(List<City> cityList) {
            settingsManager.setCities(cityList);
            settingsManager.setAdsDataLoaded();
            if (isViewConnected()) mView.showPinned();
        }

        @Override
        public void onError(Throwable throwable) {
            logOnError(throwable);
            hideProgress();
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    class LoadAdsObserver extends DisposableSingleObserver<List<Advert>> {

        private LoadAdsObserver() {}

        @Override
        public void onSuccess(List<Advert> advertList) {
            showAds(advertList);
        }

        public void showAds(List<Advert> advertList) {
            if (isViewConnected()) mView.showAds(advertList);
        }

        @Override
        public void onError(Throwable throwable) {
            logOnError(throwable);
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    class ClearAdsObserver extends DisposableSingleObserver<List<Advert>> {

        private ClearAdsObserver() {}

        @Override
        public void onSuccess(List<Advert> advertList) {
            showClearedAds(advertList);
        }

        public void showClearedAds(List<Advert> advertList) {
            if (isViewConnected()) mView.clearAndShowAds(advertList);
        }

        @Override
        public void onError(Throwable throwable) {
            logOnError(throwable);
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    // endregion
}
