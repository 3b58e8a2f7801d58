/*
 * Implements the fuel repository on top of a generated FuelService, built with the NO_CACHE
 * strategy. Every method calls one endpoint, unwraps the response envelope with
 * ResponseHolder::getData, and delivers the payload on the Android main thread.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.FuelService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.State;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class FuelRepositoryRetrofit implements FuelRepository {


    @Bean
    RxServiceGenerator rxServiceGenerator;

    private FuelService fuelService;

    /**
     * Runs after injection and must come before any query, because each method reads fuelService.
     */
    @AfterInject
    public void init() {
        this.fuelService = rxServiceGenerator.createRxService(FuelService.class, StrategyCache.NO_CACHE);
    }

    /**
     * An alternative to the injected init for callers that hold their own generator. It builds the
     * same service but does not store the generator.
     */
    public void init(RxServiceGenerator rxServiceGenerator) {
        this.fuelService = rxServiceGenerator.createRxService(FuelService.class, StrategyCache.NO_CACHE);
    }

    @Override
    public Single<List<State>> getFuelStates() {
        return fuelService.getFuelStates()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Fuel>> getFuelTypes() {
        return fuelService.getFuelTypes()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Single<List<FuelRate>> getFuelRates() {
        // Unlike the other two endpoints, this one takes an argument: the fixed 65000.
        return fuelService.getFuelRates(65000).map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
