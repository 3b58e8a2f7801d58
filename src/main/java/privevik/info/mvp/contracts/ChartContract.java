/*
 * Pairs a presenter that requests chart data for fuel, currencies and crypto with a view that has
 * one display method for each result type: FuelChartData, CurrencyChartData and CryptoChartData.
 * The view also has a shared error callback. Dates are passed as plain Strings, so their format is
 * not fixed by this contract.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.CryptoChartData;
import privevik.info.model.base.CurrencyChartData;
import privevik.info.model.base.FuelChartData;
import privevik.info.model.base.FuelType;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface ChartContract {

    interface IChartPresenter extends IBasePresenter<IChartView> {

        /**
         * Station and state ids are primitive ints and cannot be null; fuelType is an object and
         * groupBy is a free-form String.
         */
        void getFuelChartData(int stationId,
                              int stateId,
                              FuelType fuelType,
                              String startDate,
                              String endDate,
                              String groupBy);

        void getCurrenciesChartData(String currency,
                                    int state,
                                    String startDate,
                                    String endDate,
                                    String groupBy);

        /**
         * Crypto requests use symbol strings and a date range but, unlike the fuel and currency
         * requests, have no groupBy.
         */
        void getCryptoChartData(String fromSymbol,
                                String tSyms,
                                String startDate,
                                String endDate);

        /**
         * Takes no date range or grouping, only a currency code and a state.
         */
        void getCurrenciesLastDayChartData(String currency,
                                           int state);
    }

    interface IChartView extends IBaseView {

        void showCurrencyChart(CurrencyChartData response);

        void showFuelChart(FuelChartData response);

        void showCryptoChart(CryptoChartData response);

        void showError(String error);
    }
}
