/*
 * Holds one bank's rate for one currency, filled by Jackson from JSON and passed between Android
 * components as a Parcelable. Jackson goes through the annotated accessors, so the JSON keys "buy"
 * and "sell" land in bid and ask, and any key with no matching property is skipped. writeToParcel
 * and the Parcel constructor must stay in step: they write and read the same eleven values in the
 * same order, with the nested bank and currency carried as Parcelables.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyRate implements Parcelable{

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates, so
     * every slot of the returned array starts out null.
     */
    public static final Creator<CurrencyRate> CREATOR = new Creator<CurrencyRate>() {
        @Override
        public CurrencyRate createFromParcel(Parcel source) {
            return new CurrencyRate(source);
        }

        @Override
        public CurrencyRate[] newArray(int size) {
            return new CurrencyRate[size];
        }
    };

    private int id;
    private Bank bank;
    private Currency currency;
    /**
     * Bid comes from the JSON key "buy" and ask from "sell"; each Change field holds the matching
     * "_change" value.
     */
    private double bid;
    private double bidChange;
    private double ask;
    private double askChange;
    /**
     * The three timestamps stay as the raw strings from JSON; nothing in this class parses or
     * compares them.
     */
    private String lastSync;
    private String created;
    private String updated;
    private int status;

    public CurrencyRate() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; one read out of step shifts
     * every later value, for example an int being read where a double was written.
     */
    protected CurrencyRate(Parcel in) {
        this.id = in.readInt();
        // Each nested object is read with its own class's loader so the Parcel can find that
        // class's CREATOR; a null written by writeParcelable comes back as null.
        this.bank = in.readParcelable(Bank.class.getClassLoader());
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.bid = in.readDouble();
        this.bidChange = in.readDouble();
        this.ask = in.readDouble();
        this.askChange = in.readDouble();
        this.lastSync = in.readString();
        this.created = in.readString();
        this.updated = in.readString();
        this.status = in.readInt();
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("bank")
    public Bank getBank() {
        return bank;
    }

    @JsonProperty("bank")
    public void setBank(Bank bank) {
        this.bank = bank;
    }

    @JsonProperty("currency")
    public Currency getCurrency() {
        return currency;
    }

    @JsonProperty("currency")
    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    @JsonProperty("buy")
    public double getBid() {
        return bid;
    }

    @JsonProperty("buy")
    public void setBid(double bid) {
        this.bid = bid;
    }

    @JsonProperty("buy_change")
    public double getBidChange() {
        return bidChange;
    }

    @JsonProperty("buy_change")
    public void setBidChange(double bidChange) {
        this.bidChange = bidChange;
    }

    @JsonProperty("sell")
    public double getAsk() {
        return ask;
    }

    @JsonProperty("sell")
    public void setAsk(double ask) {
        this.ask = ask;
    }

    @JsonProperty("sell_change")
    public double getAskChange() {
        return askChange;
    }

    @JsonProperty("sell_change")
    public void setAskChange(double askChange) {
        this.askChange = askChange;
    }

    @JsonProperty("last_sync")
    public String getLastSync() {
        return lastSync;
    }

    @JsonProperty("last_sync")
    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    @JsonProperty("created")
    public String getCreated() {
        return created;
    }

    @JsonProperty("created")
    public void setCreated(String created) {
        this.created = created;
    }

    @JsonProperty("updated")
    public String getUpdated() {
        return updated;
    }

    @JsonProperty("updated")
    public void setUpdated(String updated) {
        this.updated = updated;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // flags are passed on so the nested bank and currency are written under the same
        // conditions as this object.
        dest.writeParcelable(this.bank, flags);
        dest.writeParcelable(this.currency, flags);
        dest.writeDouble(this.bid);
        dest.writeDouble(this.bidChange);
        dest.writeDouble(this.ask);
        dest.writeDouble(this.askChange);
        dest.writeString(this.lastSync);
        dest.writeString(this.created);
        dest.writeString(this.updated);
        dest.writeInt(this.status);
    }
}
