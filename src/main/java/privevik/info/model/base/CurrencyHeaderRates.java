/*
 * Bundles a Currency with three CurrencyRate values (rateNbu, rateBlackMarket, rateInterbank) so
 * the group can be passed as one Parcelable. Unlike the other models here, it has no JSON
 * annotations and no empty constructor; callers build it with all four values. Each member is
 * nested with writeParcelable and read back in the same order with the matching class loader.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrencyHeaderRates implements Parcelable {
    private Currency currency;
    private CurrencyRate rateNbu;
    private CurrencyRate rateBlackMarket;
    private CurrencyRate rateInterbank;

    /**
     * Any of the four may be null; writeParcelable stores a null marker and the Parcel constructor
     * reads it back as null.
     */
    public CurrencyHeaderRates(Currency currency,
                               CurrencyRate rateNbu,
                               CurrencyRate rateBlackMarket,
                               CurrencyRate rateInterbank) {
        this.currency = currency;
        this.rateNbu = rateNbu;
        this.rateBlackMarket = rateBlackMarket;
        this.rateInterbank = rateInterbank;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currency, flags);
        dest.writeParcelable(this.rateNbu, flags);
        dest.writeParcelable(this.rateBlackMarket, flags);
        dest.writeParcelable(this.rateInterbank, flags);
    }

    public static final Parcelable.Creator<CurrencyHeaderRates> CREATOR = new Parcelable.Creator<CurrencyHeaderRates>() {
        @Override
        public CurrencyHeaderRates createFromParcel(Parcel source) {
            return new CurrencyHeaderRates(source);
        }

        @Override
        public CurrencyHeaderRates[] newArray(int size) {
            return new CurrencyHeaderRates[size];
        }
    };

    protected CurrencyHeaderRates(Parcel in) {
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        // CurrencyRate's class loader resolves the nested CREATOR from the class name recorded at
        // write time.
        this.rateNbu = in.readParcelable(CurrencyRate.class.getClassLoader());
        this.rateBlackMarket = in.readParcelable(CurrencyRate.class.getClassLoader());
        this.rateInterbank = in.readParcelable(CurrencyRate.class.getClassLoader());
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public CurrencyRate getRateNbu() {
        return rateNbu;
    }

    public void setRateNbu(CurrencyRate rateNbu) {
        this.rateNbu = rateNbu;
    }

    public CurrencyRate getRateBlackMarket() {
        return rateBlackMarket;
    }

    public void setRateBlackMarket(CurrencyRate rateBlackMarket) {
        this.rateBlackMarket = rateBlackMarket;
    }

    public CurrencyRate getRateInterbank() {
        return rateInterbank;
    }

    public void setRateInterbank(CurrencyRate rateInterbank) {
        this.rateInterbank = rateInterbank;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
