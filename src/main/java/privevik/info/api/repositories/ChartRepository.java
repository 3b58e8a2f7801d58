package privevik.info.api.repositories;

import privevik.info.model.base.CryptoChartData;
import privevik.info.model.base.CurrencyChartData;
import privevik.info.model.base.FuelChartData;
import privevik.info.model.base.FuelType;

import io.reactivex.Single;

/**
 * Chart data for currencies, cryptocurrencies and fuel, each delivered as a single Rx value.
 */
public interface ChartRepository {
    /**
     * Return data for Chart
     *
     * @param code     Currency code
     * @param bankId   ID of bank
     * @param dateFrom start date
     * @param dateTo   end date
     * @return data for chart
     */
    Single<CurrencyChartData> getCurrenciesChartData(String code, int bankId, String dateFrom, String dateTo,String timeInterval);

    /**
     * Return data for Chart for the last day
     *
     * @param code   Currency code
     * @param bankId ID of bank
     * @return data for chart
     */
    Single<CurrencyChartData> getCurrenciesLastDayChartData(String code, int bankId);

    /**
     * The strings go to the service unchanged; no date format is checked here.
     */
    Single<CryptoChartData> getCryptoChartData(String currencyCode, String interval, String from, String date);

    /**
     * fuelType is sent in its getValue() form, not as the enum name.
     */
    Single<FuelChartData> getFuelChartData(int state_id, int company_id, FuelType fuelType, String dateFrom,
                                           String dateTo, String timeInterval);
}
