/*
 * Carries one rate alert between the API, the alert screens and other components. Jackson fills it
 * from JSON, or the seven-argument constructor builds one. Setters then change the currency, type,
 * bank, condition and active flag, while id and value stay as built. The Parcel constructor
 * mirrors writeToParcel: enums go by constant name, currency and bank nest as Parcelables, value
 * goes as a float and active as one byte.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A rate alert: fires when the bank's bid or ask (type) for the currency goes below or above
 * (condition) value. id -1 marks an alert not yet saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements Parcelable {

    /**
     * Primitive int, so a reply without id leaves 0, not -1.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("currency")
    private Currency currency;

    @JsonProperty("type")
    private TransactionType type;

    @JsonProperty("bank")
    private Bank bank;

    @JsonProperty("condition")
    private NotificationCondition condition;

    /**
     * A float, so a rate like 27.35 is held to about seven significant digits.
     */
    @JsonProperty("value")
    private float value;

    @JsonProperty("active")
    private boolean active;

    public Notification() {
    }

    /**
     * value is a boxed Float unboxed into the float field, so passing null throws
     * NullPointerException.
     */
    public Notification(int id, Currency currency, TransactionType type, Bank bank,
                        NotificationCondition condition, Float value, boolean active) {
        this.id = id;
        this.currency = currency;
        this.type = type;
        this.bank = bank;
        this.condition = condition;
        this.value = value;
        this.active = active;
    }

    protected Notification(Parcel in) {
        this.id = in.readInt();
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        String typeName = in.readString();
        this.type = typeName != null ? TransactionType.valueOf(typeName) : null;
        this.bank = in.readParcelable(Bank.class.getClassLoader());
        // A null name restores a null condition; a name matching no NotificationCondition constant
        // makes valueOf throw.
        String conditionName = in.readString();
        this.condition = conditionName != null ? NotificationCondition.valueOf(conditionName) : null;
        this.value = in.readFloat();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        this.active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; a field moved on one side only shifts every later
        // read.
        dest.writeInt(this.id);
        dest.writeParcelable(this.currency, flags);
        dest.writeString(this.type != null ? this.type.name() : null);
        dest.writeParcelable(this.bank, flags);
        dest.writeString(this.condition != null ? this.condition.name() : null);
        // value is a primitive float, so it never travels as null; 0 is written when it was never
        // set.
        dest.writeFloat(this.value);
        dest.writeByte((byte) (this.active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public int getId() {
        return id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public TransactionType getType() {
        return type;
    }

    public void setType(TransactionType type) {
        this.type = type;
    }

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public NotificationCondition getCondition() {
        return condition;
    }

    public void setCondition(NotificationCondition condition) {
        this.condition = condition;
    }

    public float getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
