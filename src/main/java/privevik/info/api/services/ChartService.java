/*
 * Declares the Retrofit endpoints for chart series: currency rates per bank over a date range, the
 * previous day for a currency and bank, crypto series, and fuel series by state, company and type.
 * Date and interval strings are sent as given, so callers choose their format.
 */
package privevik.info.api.services;

import privevik.info.model.CryptoChartDataHolder;
import privevik.info.model.CurrencyChartDataHolder;
import privevik.info.model.FuelChartDataHolder;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChartService {

    /**
     * The currency code goes in the path, and the bank id is a primitive int, so it is always sent
     * and cannot be left out.
     */
    @GET("/api/currencies/{code}/graphs")
    Single<CurrencyChartDataHolder> getCurrenciesChartData(@Path("code") String code,
                                                           @Query("bank") int bankId,
                                                           @Query("from") String dateFrom,
                                                           @Query("to") String dateTo,
                                                           @Query("interval") String interval);

    /**
     * Takes only code and bank. The server decides the previous-day range, so no dates or interval
     * are sent.
     */
    @GET("/api/currencies/{code}/previous_day_graphs")
    Single<CurrencyChartDataHolder> getCurrenciesLastDayChartData(
            @Path("code") String code,
            @Query("bank") int bankId);

    /**
     * Crypto series are keyed by a string id in the path and have no bank filter.
     */
    @GET("/api/crypto/{id}/graphs")
    Single<CryptoChartDataHolder> getCryptoChartData(@Path("id") String id,
                                                     @Query("from") String dateFrom,
                                                     @Query("to") String dateTo,
                                                     @Query("interval") String interval);

    /* ************************** FUEL */

    @GET("/api/fuel/graphs")
    Single<FuelChartDataHolder> getFuelChartData(@Query("state_id") int stateId,
                                                 @Query("company_id") int companyId,
                                                 @Query("type") String type,
                                                 @Query("from") String dateFrom,
                                                 @Query("to") String dateTo,
                                                 @Query("interval") String interval
    );
}
