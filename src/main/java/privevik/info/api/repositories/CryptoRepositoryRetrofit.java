/*
 * Implements the crypto repository on top of a generated CryptoService and unwraps each response
 * envelope without changing threads.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.CryptoService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class CryptoRepositoryRetrofit implements CryptoRepository {

    @Bean
    RxServiceGenerator rxServiceGenerator;

    private CryptoService cryptoService;

    @AfterInject
    public void init() {
        // This injected path calls the one-argument createRxService, without the NO_CACHE strategy
        // that the overload below passes.
        this.cryptoService = rxServiceGenerator.createRxService(CryptoService.class);
    }

    /**
     * Builds the service from the generator passed in rather than the injected field, and leaves
     * that field untouched.
     */
    public void init(RxServiceGenerator rxServiceGenerator) {
        this.cryptoService = rxServiceGenerator.createRxService(CryptoService.class, StrategyCache.NO_CACHE);
    }

    @Override
    public Single<List<CryptoCurrencyRate>> getCryptoCurrencyRates(Integer pagination_limit, String cryptoCurrency, String cryptoSign) {
        // The constant 65000 is the first argument, and the caller's first parameter is passed
        // second.
        return cryptoService.getCryptoCurrencyRates(65000, pagination_limit, cryptoCurrency, cryptoSign)
                .map(ResponseHolder::getData);
    }
}
