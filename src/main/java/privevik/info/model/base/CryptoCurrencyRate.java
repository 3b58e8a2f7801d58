/*
 * Holds one market quote for a currency: the nested CryptoCurrency record, USD and BTC prices,
 * volume, market cap, supplies, percentage changes over an hour, a day and a week, and the last
 * update time. Jackson fills it from JSON, mapping snake_case keys such as price_usd and
 * percent_change_24h onto the setters and ignoring unknown keys. As a Parcelable it writes twelve
 * fields in one order, which the Parcel constructor repeats, and it nests the currency with
 * writeParcelable. CryptoCurrencyRateCalculated pairs two of these and reads getPriceUsd and
 * getUpdated.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CryptoCurrencyRate implements Parcelable {

    /**
     * An int, distinct from the String id of the nested CryptoCurrency.
     */
    private int id;
    /**
     * Filled from the nested JSON object under currency, which Jackson parses with
     * CryptoCurrency's own property mapping.
     */
    private CryptoCurrency cryptoCurrency;
    /**
     * CryptoCurrencyRateCalculated uses this as the common USD base when converting between two
     * rates; a missing price_usd leaves it at 0.
     */
    private double priceUsd;
    private double priceBtc;
    private long dailyVolumeUsd;
    private long marketCapUsd;
    private long availableSupply;
    private long totalSupply;
    /**
     * The three percentage changes are floats rather than doubles, so they keep only about seven
     * significant digits.
     */
    private float percentChangeHour;
    private float percentChangeDay;
    private float percentChangeWeek;
    /**
     * Kept as the raw last_updated string; CryptoCurrencyRateCalculated.getUpdated returns it
     * unchanged.
     */
    private String updated;

    public CryptoCurrencyRate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeParcelable records the class name before the fields, and a null currency is written
        // as a null marker that reads back as null.
        dest.writeParcelable(this.cryptoCurrency, flags);
        dest.writeDouble(this.priceUsd);
        dest.writeDouble(this.priceBtc);
        dest.writeLong(this.dailyVolumeUsd);
        dest.writeLong(this.marketCapUsd);
        dest.writeLong(this.availableSupply);
        dest.writeLong(this.totalSupply);
        dest.writeFloat(this.percentChangeHour);
        dest.writeFloat(this.percentChangeDay);
        dest.writeFloat(this.percentChangeWeek);
        dest.writeString(this.updated);
    }

    public static final Creator<CryptoCurrencyRate> CREATOR = new Creator<CryptoCurrencyRate>() {
        @Override
        public CryptoCurrencyRate createFromParcel(Parcel source) {
            return new CryptoCurrencyRate(source);
        }

        @Override
        public CryptoCurrencyRate[] newArray(int size) {
            return new CryptoCurrencyRate[size];
        }
    };

    protected CryptoCurrencyRate(Parcel in) {
        this.id = in.readInt();
        // The class loader lets readParcelable find CryptoCurrency's CREATOR from the class name
        // recorded at write time.
        this.cryptoCurrency = in.readParcelable(CryptoCurrency.class.getClassLoader());
        this.priceUsd = in.readDouble();
        this.priceBtc = in.readDouble();
        this.dailyVolumeUsd = in.readLong();
        this.marketCapUsd = in.readLong();
        this.availableSupply = in.readLong();
        this.totalSupply = in.readLong();
        this.percentChangeHour = in.readFloat();
        this.percentChangeDay = in.readFloat();
        this.percentChangeWeek = in.readFloat();
        this.updated = in.readString();
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("currency")
    public CryptoCurrency getCryptoCurrency() {
        return cryptoCurrency;
    }

    @JsonProperty("currency")
    public void setCryptoCurrency(CryptoCurrency cryptoCurrency) {
        this.cryptoCurrency = cryptoCurrency;
    }

    @JsonProperty("price_usd")
    public double getPriceUsd() {
        return priceUsd;
    }

    @JsonProperty("price_usd")
    public void setPriceUsd(double priceUsd) {
        this.priceUsd = priceUsd;
    }

    @JsonProperty("price_btc")
    public double getPriceBtc() {
        return priceBtc;
    }

    @JsonProperty("price_btc")
    public void setPriceBtc(double priceBtc) {
        this.priceBtc = priceBtc;
    }

    @JsonProperty("daily_volume_usd")
    public long getDailyVolumeUsd() {
        return dailyVolumeUsd;
    }

    @JsonProperty("daily_volume_usd")
    public void setDailyVolumeUsd(long dailyVolumeUsd) {
        this.dailyVolumeUsd = dailyVolumeUsd;
    }

    @JsonProperty("market_cap_usd")
    public long getMarketCapUsd() {
        return marketCapUsd;
    }

    @JsonProperty("market_cap_usd")
    public void setMarketCapUsd(long marketCapUsd) {
        this.marketCapUsd = marketCapUsd;
    }

    @JsonProperty("available_supply")
    public long getAvailableSupply() {
        return availableSupply;
    }

    @JsonProperty("available_supply")
    public void setAvailableSupply(long availableSupply) {
        this.availableSupply = availableSupply;
    }

    @JsonProperty("total_supply")
    public long getTotalSupply() {
        return totalSupply;
    }

    @JsonProperty("total_supply")
    public void setTotalSupply(long totalSupply) {
        this.totalSupply = totalSupply;
    }

    /**
     * The 1h, 24h and 7d JSON keys map to the hour, day and week fields.
     */
    @JsonProperty("percent_change_1h")
    public float getPercentChangeHour() {
        return percentChangeHour;
    }

    @JsonProperty("percent_change_1h")
    public void setPercentChangeHour(float percentChangeHour) {
        this.percentChangeHour = percentChangeHour;
    }

    @JsonProperty("percent_change_24h")
    public float getPercentChangeDay() {
        return percentChangeDay;
    }

    @JsonProperty("percent_change_24h")
    public void setPercentChangeDay(float percentChangeDay) {
        this.percentChangeDay = percentChangeDay;
    }

    @JsonProperty("percent_change_7d")
    public float getPercentChangeWeek() {
        return percentChangeWeek;
    }

    @JsonProperty("percent_change_7d")
    public void setPercentChangeWeek(float percentChangeWeek) {
        this.percentChangeWeek = percentChangeWeek;
    }

    @JsonProperty("last_updated")
    public String getUpdated() {
        return updated;
    }

    @JsonProperty("last_updated")
    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
