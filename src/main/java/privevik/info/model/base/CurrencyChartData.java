/*
 * Holds one chart series for a currency at a bank as read from JSON: currency code, bank id,
 * interval, rate points and date bounds, with unknown keys ignored. Jackson fills it through the
 * annotated setters, mapping currency_code, bank_id, interval, rates, min_date and max_date. As a
 * Parcelable it writes currencyCode and then bankId, and the Parcel constructor reads them back in
 * that same order. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyChartData implements Parcelable {

    private ChartInterval chartInterval;
    private String currencyCode;
    /**
     * Filled from bank_id, and left at 0 when the JSON has no such key.
     */
    private int bankId;
    /**
     * Each inner list is one point from the JSON rates array.
     */
    private List<List<Double>> nodes;
    private long dateMin;
    private long dateMax;

    /**
     * Jackson needs this empty constructor to instantiate before calling the setters.
     */
    public CurrencyChartData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currencyCode);
        dest.writeInt(this.bankId);
    }

    public static final Creator<CurrencyChartData> CREATOR = new Creator<CurrencyChartData>() {
        @Override
        public CurrencyChartData createFromParcel(Parcel source) {
            return new CurrencyChartData(source);
        }

        @Override
        public CurrencyChartData[] newArray(int size) {
            return new CurrencyChartData[size];
        }
    };

    protected CurrencyChartData(Parcel in) {
        this.currencyCode = in.readString();
        this.bankId = in.readInt();
    }

    @JsonProperty("currency_code")
    public String getCurrencyCode() {
        return currencyCode;
    }

    @JsonProperty("currency_code")
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @JsonProperty("bank_id")
    public int getBankId() {
        return bankId;
    }

    @JsonProperty("bank_id")
    public void setBankId(int bankId) {
        this.bankId = bankId;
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
