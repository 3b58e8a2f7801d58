/*
 * Implements the chart repository on top of a generated ChartService, built in init with the
 * NO_CACHE strategy. Each method forwards its arguments to one endpoint, maps the response
 * envelope to its payload with ResponseHolder::getData, and delivers the result on the Android
 * main thread. The service field stays null until init runs, so no query can be made before
 * injection completes.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.ChartService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.base.CryptoChartData;
import privevik.info.model.base.CurrencyChartData;
import privevik.info.model.base.FuelChartData;
import privevik.info.model.base.FuelType;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class ChartRepositoryRetrofit implements ChartRepository {

    @Bean
    RxServiceGenerator rxServiceGenerator;

    private ChartService chartService;

    /**
     * Runs after the generator field is injected and dereferences it, so it depends on that field
     * being non-null.
     */
    @AfterInject
    public void init() {
        this.chartService = rxServiceGenerator.createRxService(ChartService.class, StrategyCache.NO_CACHE);
    }

    @Override
    public Single<CurrencyChartData> getCurrenciesChartData(String code, int bankId, String dateFrom,
                                                            String dateTo, String timeInterval) {
        return chartService.getCurrenciesChartData(code, bankId, dateFrom, dateTo, timeInterval)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<CurrencyChartData> getCurrenciesLastDayChartData(String code, int bankId) {
        return chartService.getCurrenciesLastDayChartData(code, bankId)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<CryptoChartData> getCryptoChartData(String currencyCode, String interval, String from, String date) {
        return chartService.getCryptoChartData(currencyCode, interval, from, date).map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<FuelChartData> getFuelChartData(int state_id, int company_id, FuelType fueltype,
                                                  String dateFrom, String dateTo, String timeInterval) {
        // The FuelType is turned into its wire value with getValue before the service call. A null
        // fuelType therefore throws a NullPointerException when this method is invoked, not inside
        // the returned Single.
        return chartService.getFuelChartData(state_id, company_id, fueltype.getValue(), dateFrom, dateTo, timeInterval)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
