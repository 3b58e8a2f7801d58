/*
 * Pairs a source and a target rate and converts an amount between them through their USD prices.
 * Either side may be null: getCalculatedValue then treats the missing side as a price of one, and
 * getUpdated falls back from the source timestamp to the target's. Both rates are nested
 * Parcelables, written and read in from-then-to order.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CryptoCurrencyRateCalculated implements Parcelable {

    private CryptoCurrencyRate from;
    private CryptoCurrencyRate to;

    public CryptoCurrencyRateCalculated() {
    }

    /**
     * Either argument may be null; getUpdated and getCalculatedValue handle each null case.
     */
    public CryptoCurrencyRateCalculated(CryptoCurrencyRate from, CryptoCurrencyRate to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
    }

    public static final Creator<CryptoCurrencyRateCalculated> CREATOR = new Creator<CryptoCurrencyRateCalculated>() {
        @Override
        public CryptoCurrencyRateCalculated createFromParcel(Parcel source) {
            return new CryptoCurrencyRateCalculated(source);
        }

        @Override
        public CryptoCurrencyRateCalculated[] newArray(int size) {
            return new CryptoCurrencyRateCalculated[size];
        }
    };

    protected CryptoCurrencyRateCalculated(Parcel in) {
        this.from = in.readParcelable(CryptoCurrencyRate.class.getClassLoader());
        this.to = in.readParcelable(CryptoCurrencyRate.class.getClassLoader());
    }

    /**
     * Prefers the source's last-update string, then the target's, and returns an empty string when
     * both are null.
     */
    public String getUpdated() {
        if (from != null) {
            return from.getUpdated();
        } else if (to != null) {
            return to.getUpdated();
        } else {
            return "";
        }
    }

    /**
     * For example, with a from price of 2.0 and a to price of 4.0, an amount of 10 gives 10 * 2.0
     * / 4.0 = 5.0. With to null it gives 20.0, with from null it gives 2.5, and with both null it
     * returns 10 unchanged. A to price of 0 yields Infinity or NaN from double division rather
     * than an exception.
     */
    public double getCalculatedValue(double value) {
        //convert: value * fromPrice / toPrice

        if (to == null) {
            return from == null ? value : value * from.getPriceUsd();
        } else if (from == null) {
            return value / to.getPriceUsd();
        } else {
            return value * from.getPriceUsd() / to.getPriceUsd();
        }
    }


    @JsonProperty("from")
    public CryptoCurrencyRate getFrom() {
        return from;
    }

    @JsonProperty("from")
    public void setFrom(CryptoCurrencyRate from) {
        this.from = from;
    }

    @JsonProperty("to")
    public CryptoCurrencyRate getTo() {
        return to;
    }

    @JsonProperty("to")
    public void setTo(CryptoCurrencyRate to) {
        this.to = to;
    }
}
