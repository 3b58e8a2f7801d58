/*
 * Pairs a presenter with parameterless loaders for fuel rates, fuel states, currencies and fuel
 * types with a view that receives a List<FuelRate> or an error.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.FuelRate;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface FuelContract {

    interface IFuelPresenter extends IBasePresenter<IFuelView> {

        void loadFuelRates();

        void loadFuelStates();

        void loadCurrencies();

        void loadFuelTypes();
    }

    interface IFuelView extends IBaseView {

        void showFuelRates(List<FuelRate> rates);

        void showError(String error);
    }
}
