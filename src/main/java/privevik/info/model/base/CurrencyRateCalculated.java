/*
 * Pairs two currency rates with a direction and converts an entered amount between them; it
 * travels as a Parcelable or as JSON. getCalculatedValue picks a formula by which side is present
 * and whether that side's currency has id 59. getBank and getLastSync prefer from and fall back to
 * to. The Parcel form writes from, to and direction in that order, and the constructor reads them
 * back the same way.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyRateCalculated implements Parcelable {

    public static final Parcelable.Creator<CurrencyRateCalculated> CREATOR = new Parcelable.Creator<CurrencyRateCalculated>() {
        @Override
        public CurrencyRateCalculated createFromParcel(Parcel source) {
            return new CurrencyRateCalculated(source);
        }

        @Override
        public CurrencyRateCalculated[] newArray(int size) {
            return new CurrencyRateCalculated[size];
        }
    };

    /**
     * Either side may be null; the getters and getCalculatedValue treat a null side as absent.
     */
    private CurrencyRate from;
    private CurrencyRate to;
    private CalculatorCurrencyDirection direction;

    public CurrencyRateCalculated() {
    }

    public CurrencyRateCalculated(CurrencyRate from, CurrencyRate to, CalculatorCurrencyDirection direction) {
        this.from = from;
        this.to = to;
        this.direction = direction;
    }

    protected CurrencyRateCalculated(Parcel in) {
        this.from = in.readParcelable(CurrencyRate.class.getClassLoader());
        this.to = in.readParcelable(CurrencyRate.class.getClassLoader());
        // readValue returns Object, so this cast relies on writeToParcel having stored the
        // direction with writeValue.
        this.direction = (CalculatorCurrencyDirection) in.readValue(CalculatorCurrencyDirection.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeValue(this.direction);
    }

    public Bank getBank() {
        return from != null ? from.getBank() : (to != null ? to.getBank() : null);
    }

    public String getLastSync() {
        // Falls back to an empty string, not null, when both sides are missing, unlike getBank,
        // which returns null.
        return from != null ? from.getLastSync() : (to != null ? to.getLastSync() : "");
    }

    public double getCalculatedValue(double filedValue) {
        // First branch: only from is a currency other than id 59, so the amount is scaled by
        // from's bid. With bid 27 and input 100, TO_SELL gives 2700 and the other direction gives
        // about 3.70.
        if ((to == null || to.getCurrency().getId() == 59) && from != null
                && from.getCurrency().getId() != 59 && from.getAsk() != 0) {
            return direction == CalculatorCurrencyDirection.TO_SELL ? filedValue * from.getBid() : filedValue / from.getBid();
        } else if (to != null && to.getCurrency().getId() != 59 && (from == null || from.getCurrency().getId() == 59)
                && to.getAsk() != 0) {
            // Second branch: only to is a currency other than id 59, so to's ask is used. With ask
            // 30 and input 100, TO_SELL gives about 3.33 and the other direction gives 3000.
            return direction == CalculatorCurrencyDirection.TO_SELL ? filedValue / to.getAsk() : filedValue * to.getAsk();
        } else if (from != null && to != null && to.getCurrency().getId() != 59 && from.getCurrency().getId() != 59
                && to.getAsk() != 0) {
            // Both sides are currencies other than id 59: with from's bid 27, to's ask 30 and
            // input 100, TO_SELL gives 90 and the other direction gives about 111.1.
            return direction == CalculatorCurrencyDirection.TO_SELL ? filedValue * from.getBid() / to.getAsk() : filedValue * to.getAsk() / from.getBid();
        }
        // Reached when no branch matches, for example both sides null, both with currency id 59,
        // or the checked ask 0; the amount is then returned unchanged.
        return filedValue;
    }

    @JsonProperty("from")
    public CurrencyRate getFrom() {
        return from;
    }

    @JsonProperty("from")
    public void setFrom(CurrencyRate from) {
        this.from = from;
    }

    @JsonProperty("to")
    public CurrencyRate getTo() {
        return to;
    }

    @JsonProperty("to")
    public void setTo(CurrencyRate to) {
        this.to = to;
    }

    @JsonProperty("calculatorCurrencyDirection")
    public CalculatorCurrencyDirection getDirection() {
        return direction;
    }

    @JsonProperty("calculatorCurrencyDirection")
    public void setDirection(CalculatorCurrencyDirection direction) {
        this.direction = direction;
    }
}
