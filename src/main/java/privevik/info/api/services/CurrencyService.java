/*
 * Declares the currency endpoints: all currencies, one currency by id through an overload of
 * getCurrencies, the rate list capped by a required limit, and banks.
 */
package privevik.info.api.services;

import privevik.info.model.BanksHolder;
import privevik.info.model.CurrenciesHolder;
import privevik.info.model.CurrencyHolder;
import privevik.info.model.CurrencyRatesHolder;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CurrencyService {

    @GET("/api/currencies")
    Single<CurrenciesHolder> getCurrencies();

    /**
     * Has the same name as the no-argument call, so overload resolution picks this one whenever an
     * id is passed.
     */
    @GET("/api/currencies/{id}")
    Single<CurrencyHolder> getCurrencies(@Path("id") Integer id);

    @GET("/api/currency_rates")
    Single<CurrencyRatesHolder> getCurrencyRates(@Query("limit") int limit);

    @GET("/api/banks")
    Single<BanksHolder> getBanks();
}
