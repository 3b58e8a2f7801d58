/*
 * Declares fuel queries as Singles: the list of states, the fuel types, and the fuel rates.
 */
package privevik.info.api.repositories;

import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.State;

import io.reactivex.Single;

import java.util.List;

public interface FuelRepository {
    Single<List<State>> getFuelStates();

    Single<List<Fuel>> getFuelTypes();

    Single<List<FuelRate>> getFuelRates();
}
