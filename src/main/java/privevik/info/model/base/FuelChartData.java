/*
 * Carries the series for a fuel price chart, keyed by state, company, fuel type and interval,
 * together with date bounds. Jackson fills it from JSON, where the series arrives under "rates" as
 * a list of numeric lists, and it moves between components as a Parcelable.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FuelChartData implements Parcelable {

    public static final Creator<FuelChartData> CREATOR = new Creator<FuelChartData>() {
        @Override
        public FuelChartData createFromParcel(Parcel source) {
            return new FuelChartData(source);
        }

        @Override
        public FuelChartData[] newArray(int size) {
            return new FuelChartData[size];
        }
    };

    private int stateId;
    private int companyId;
    private FuelType fuelType;
    private ChartInterval interval;
    /**
     * Each inner list is one entry of the "rates" array; this class does not fix how many numbers
     * an entry holds.
     */
    private List<List<Double>> nodes;
    /**
     * The bounds come from "min_date" and "max_date" as longs; their unit is not set in this
     * class.
     */
    private long dateMin;
    private long dateMax;

    public FuelChartData() {

    }

    /**
     * Reads exactly the values writeToParcel writes, in the same order.
     */
    @SuppressWarnings("unchecked")
    protected FuelChartData(Parcel in) {
        this.stateId = in.readInt();
        this.companyId = in.readInt();
        // One loader serves all three readValue calls; each value is rebuilt from the type tag
        // that writeValue stored with it.
        ClassLoader loader = FuelChartData.class.getClassLoader();
        this.fuelType = (FuelType) in.readValue(loader);
        this.interval = (ChartInterval) in.readValue(loader);
        // The unchecked cast trusts that nodes was written by writeToParcel; because of type
        // erasure, the elements are not checked against Double at this point.
        this.nodes = (List<List<Double>>) in.readValue(loader);
        this.dateMin = in.readLong();
        this.dateMax = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stateId);
        dest.writeInt(this.companyId);
        // writeValue tags each value with its kind, so a null enum or a null list survives the
        // round trip as null.
        dest.writeValue(this.fuelType);
        dest.writeValue(this.interval);
        dest.writeValue(this.nodes);
        dest.writeLong(this.dateMin);
        dest.writeLong(this.dateMax);
    }

    @JsonProperty("state_id")
    public int getStateId() {
        return stateId;
    }

    @JsonProperty("state_id")
    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    /**
     * The key is "company_Id" with a capital I, and Jackson matches names case-sensitively by
     * default, so a "company_id" key would be dropped by ignoreUnknown.
     */
    @JsonProperty("company_Id")
    public int getCompanyId() {
        return companyId;
    }

    @JsonProperty("company_Id")
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    @JsonProperty("type")
    public FuelType getFuelType() {
        return fuelType;
    }

    @JsonProperty("type")
    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    @JsonProperty("interval")
    public ChartInterval getInterval() {
        return interval;
    }

    @JsonProperty("interval")
    public void setInterval(ChartInterval interval) {
        this.interval = interval;
    }

    @JsonProperty("rates")
    public List<List<Double>> getNodes() {
        return nodes;
    }

    @JsonProperty("rates")
    public void setNodes(List<List<Double>> nodes) {
        this.nodes = nodes;
    }

    @JsonProperty("min_date")
    public long getDateMin() {
        return dateMin;
    }

    @JsonProperty("min_date")
    public void setDateMin(long dateMin) {
        this.dateMin = dateMin;
    }

    @JsonProperty("max_date")
    public long getDateMax() {
        return dateMax;
    }

    @JsonProperty("max_date")
    public void setDateMax(long dateMax) {
        this.dateMax = dateMax;
    }
}
