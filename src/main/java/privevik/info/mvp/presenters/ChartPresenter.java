/*
 * Fetches chart data for currency pairs over a period, for a currency pair's last day, for crypto
 * and for fuel prices, and shows it in the view. Each public method opens progress on subscribe,
 * closes it after the request ends, and registers its observer with the composite disposable.
 * Results go to one of three observers, which pass the data to the matching view method or log the
 * error and show its message. Both currency requests share CurrencyChartObserver, so the view
 * shows their results the same way. Every view call is guarded by isViewConnected, so results that
 * arrive after the view detaches are dropped.
 */
package privevik.info.mvp.presenters;

import privevik.info.api.repositories.ChartRepositoryRetrofit;
import privevik.info.model.base.CryptoChartData;
import privevik.info.model.base.CurrencyChartData;
import privevik.info.model.base.FuelChartData;
import privevik.info.model.base.FuelType;
import privevik.info.mvp.contracts.ChartContract;

import io.reactivex.observers.DisposableSingleObserver;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class ChartPresenter extends BasePresenter<ChartContract.IChartView> implements ChartContract.IChartPresenter {
    /**
     * The only data source; every chart request goes through it.
     */
    @Bean /*package*/ ChartRepositoryRetrofit chartRepository;

    @Override
    public void start() {

    }

    @Override
    public void getCurrenciesChartData(String baseCurrencyCode, int quoteCurrencyCode, String period, String dateFrom, String dateTo) {

        CurrencyChartObserver observer = new CurrencyChartObserver();

        // Passes the period and date strings through unchanged; the base currency is a code
        // string, while the quote currency is an int.
        chartRepository.getCurrenciesChartData(baseCurrencyCode, quoteCurrencyCode, period, dateFrom, dateTo)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void getCurrenciesLastDayChartData(String baseCurrencyCode, int quoteCurrencyCode) {

        CurrencyChartObserver observer = new CurrencyChartObserver();

        // No period or date range is sent; only the two currencies identify the request.
        chartRepository.getCurrenciesLastDayChartData(baseCurrencyCode, quoteCurrencyCode)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void getCryptoChartData(String baseCurrencyCode, String period, String dateFrom, String dateTo) {

        CryptoChartObserver observer = new CryptoChartObserver();

        // Crypto charts take only a base code plus the period and dates.
        chartRepository.getCryptoChartData(baseCurrencyCode, period, dateFrom, dateTo)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void getFuelChartData(int regionId, int companyId, FuelType fuel_type, String period, String dateFrom, String dateTo) {

        FuelChartObserver observer = new FuelChartObserver();

        // Fuel charts are selected by region id, company id and fuel type, along with the period
        // and dates.
        chartRepository.getFuelChartData(regionId, companyId, fuel_type, period, dateFrom, dateTo)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    private void showProgress() {
        if(this.isViewConnected()) this.mView.showProgressDialog();
    }
    private void hideProgress() {
        // Runs after success or error, so the dialog closes even when a request fails.
        if(this.isViewConnected()) this.mView.hideProgressDialog();
    }

    // region [Classes]



    class FuelChartObserver extends DisposableSingleObserver<FuelChartData> {

        private FuelChartObserver() {}

        @Override
        public void onSuccess(FuelChartData fuelChartData) {
            handleFuelChart(fuelChartData);
        }

        public void handleFuelChart(FuelChartData fuelChartData) {
            if (isViewConnected()) mView.showFuelChart(fuelChartData);
        }

        @Override
        public void onError(Throwable throwable) {
            logOnError(throwable);
            // Logs through the base presenter before showing the message, the same as the other
            // two observers.
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    class CryptoChartObserver extends DisposableSingleObserver<CryptoChartData> {

        private CryptoChartObserver() {}

        @Override
        public void onSuccess(CryptoChartData cryptoChartData) {
            handleCryptoChart(cryptoChartData);
        }

        public void handleCryptoChart(CryptoChartData cryptoChartData) {
            if (isViewConnected()) mView.showCryptoChart(cryptoChartData);
        }

        @Override
        public void onError(Throwable throwable) {
            logOnError(throwable);
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    class CurrencyChartObserver extends DisposableSingleObserver<CurrencyChartData> {

        private CurrencyChartObserver() {}

        @Override
        public void onSuccess(CurrencyChartData currencyChartData) {
            handleCurrencyChart(currencyChartData);
        }

        public void handleCurrencyChart(CurrencyChartData currencyChartData) {
            // Handles the results of both getCurrenciesChartData and
            // getCurrenciesLastDayChartData.
            if (isViewConnected()) mView.showCurrencyChart(currencyChartData);
        }

        @Override
        public void onError(Throwable throwable) {
            logOnError(throwable);
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    // endregion
}
