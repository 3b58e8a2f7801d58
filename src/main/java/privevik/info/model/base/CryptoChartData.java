/*
 * Holds one chart series for a currency code as read from JSON, and carries it between Android
 * components as a Parcelable. Jackson fills the fields through the annotated setters, mapping id,
 * interval, rates, min_date and max_date, and skips any JSON property not mapped here.
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR is the entry
 * point Android uses to rebuild instances from a parcel.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CryptoChartData implements Parcelable {

    /**
     * Written with writeValue, so the Parcel constructor reads it back with readValue and a cast,
     * and a null interval survives the round trip.
     */
    private ChartInterval chartInterval;
    private String currencyCode;
    /**
     * Each inner list is one point of the series as the JSON rates array delivers it; nothing in
     * this class fixes the inner list length.
     */
    private List<List<Double>> nodes;
    private long dateMin;
    private long dateMax;

    /**
     * Jackson needs this empty constructor because it creates the object first and then calls the
     * setters.
     */
    public CryptoChartData() {
    }

    /**
     * The parcel layout is currencyCode, chartInterval, nodes, dateMin, dateMax. The Parcel
     * constructor below must read back exactly this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currencyCode);
        dest.writeValue(this.chartInterval);
        dest.writeList(this.nodes);
        dest.writeLong(this.dateMin);
        dest.writeLong(this.dateMax);
    }

    public static final Creator<CryptoChartData> CREATOR = new Creator<CryptoChartData>() {
        @Override
        public CryptoChartData createFromParcel(Parcel source) {
            return new CryptoChartData(source);
        }

        @Override
        public CryptoChartData[] newArray(int size) {
            return new CryptoChartData[size];
        }
    };

    @SuppressWarnings("unchecked")
    protected CryptoChartData(Parcel in) {
        this.currencyCode = in.readString();
        this.chartInterval = (ChartInterval) in.readValue(ChartInterval.class.getClassLoader());
        // readArrayList hands back the values writeList stored as a raw list, which is why the
        // constructor suppresses unchecked warnings.
        this.nodes = in.readArrayList(List.class.getClassLoader());
        this.dateMin = in.readLong();
        this.dateMax = in.readLong();
    }

    /**
     * The JSON id key is stored as the currency code string.
     */
    @JsonProperty("id")
    public String getCurrencyCode() {
        return currencyCode;
    }

    @JsonProperty("id")
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @JsonProperty("interval")
    public ChartInterval getChartInterval() {
        return chartInterval;
    }

    @JsonProperty("interval")
    public void setChartInterval(ChartInterval chartInterval) {
        this.chartInterval = chartInterval;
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

    @Override
    public int describeContents() {
        return 0;
    }
}
