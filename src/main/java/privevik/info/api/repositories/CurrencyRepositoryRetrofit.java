/*
 * Implements the currency repository on top of a generated CurrencyService, created with the
 * NO_CACHE strategy. Each method calls one endpoint and delivers its result on the Android main
 * thread. All except getCurrencyRates also unwrap the response envelope to its payload.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.CurrencyService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.CurrencyRatesHolder;
import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class CurrencyRepositoryRetrofit implements CurrencyRepository {

    @Bean
    RxServiceGenerator rxServiceGenerator;

    private CurrencyService currencyService;

    @AfterInject
    public void init() {
        this.currencyService = rxServiceGenerator.createRxService(CurrencyService.class, StrategyCache.NO_CACHE);
    }

    /**
     * Builds the service from a generator the caller supplies, with the same strategy as init, and
     * does not store that generator in the field. Either init leaves the repository ready to
     * query.
     */
    public void init(RxServiceGenerator rxServiceGenerator) {
        this.currencyService = rxServiceGenerator.createRxService(CurrencyService.class, StrategyCache.NO_CACHE);
    }

    @Override
    public Single<List<Currency>> getCurrencies() {
        return currencyService.getCurrencies()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Currency> getCurrencies(Integer id) {
        return currencyService.getCurrencies(id)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Bank>> getBanks() {
        return currencyService.getBanks()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<CurrencyRatesHolder> getCurrencyRates(int bankId) {
        // The service already yields a CurrencyRatesHolder, so there is no map step and the whole
        // holder reaches the caller.
        return currencyService.getCurrencyRates(bankId)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
