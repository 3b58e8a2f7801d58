package privevik.info.model.base;

public class FuelRateDouble {

    private FuelRate rate0;
    private FuelRate rate1;

    public FuelRateDouble() {

    }

    /**
     * The state rate goes to rate0 and the region rate to rate1.
     */
    public FuelRateDouble(FuelRate stateRate, FuelRate regionRate) {
        this.rate0 = stateRate;
        this.rate1 = regionRate;
    }

    public FuelRate getRate0() {
        return rate0;
    }

    public void setRate0(FuelRate rate0) {
        this.rate0 = rate0;
    }

    public FuelRate getRate1() {
        return rate1;
    }

    public void setRate1(FuelRate rate1) {
        this.rate1 = rate1;
    }
}
