/*
 * Pairs a presenter that loads fuel widget data with a view that receives states, fuel types and
 * rates through separate setters.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.State;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface WidgetConfigFuelContract {


    interface IWidgetConfigFuelPresenter extends IBasePresenter<IWidgetConfigFuelView> {

        /**
         * One loadData call stands for all three setters below, and the contract sets no order
         * among them.
         */
        void loadData();
    }

    interface IWidgetConfigFuelView extends IBaseView {

        void showConfig();

        void setStates(List<State> data);

        void setTypes(List<Fuel> fuelData);

        void setFuelRates(List<FuelRate> fuelRates);

        void showError(String error);
    }
}
