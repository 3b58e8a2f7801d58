/*
 * Declares the paged crypto rates endpoint. Its limit, page, sort string and search text each map
 * to a query parameter, and a null one is left out of the request.
 */
package privevik.info.api.services;

import privevik.info.model.CryptoCurrencyRatesHolder;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CryptoService {

    @GET("/api/crypto/rates")
    Single<CryptoCurrencyRatesHolder> getCryptoCurrencyRates(
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("sort") String sortString,
            @Query("q") String criteria
    );
}
