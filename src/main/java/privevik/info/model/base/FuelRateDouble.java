package privevik.info.model.base;

public class FuelRateDouble {

    private FuelRate mainRate;
    private FuelRate extraRate;

    public FuelRateDouble() {

    }

    /**
     * The main fuel type's rate goes to mainRate and the extra fuel type's rate to extraRate.
     */
    public FuelRateDouble(FuelRate mainRate, FuelRate extraRate) {
        this.mainRate = mainRate;
        this.extraRate = extraRate;
    }

    public FuelRate getMainRate() {
        return mainRate;
    }

    public void setMainRate(FuelRate mainRate) {
        this.mainRate = mainRate;
    }

    public FuelRate getExtraRate() {
        return extraRate;
    }

    public void setExtraRate(FuelRate extraRate) {
        this.extraRate = extraRate;
    }
}
