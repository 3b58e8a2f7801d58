/*
 * Declares the fuel endpoints for the rate list capped by a required int limit, the list of states
 * and the list of fuel types.
 */
package privevik.info.api.services;

import privevik.info.model.FuelRatesHolder;
import privevik.info.model.FuelStatesHolder;
import privevik.info.model.FuelsHolder;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FuelService {

    @GET("/api/fuel/rates")
    Single<FuelRatesHolder> getFuelRates(@Query("limit") int limit);

    @GET("/api/fuel/state")
    Single<FuelStatesHolder> getFuelStates();

    @GET("/api/fuel/types")
    Single<FuelsHolder> getFuelTypes();
}
