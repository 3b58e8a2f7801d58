/*
 * Carries one exchange advert from the JSON API into the UI and between Android components.
 * Jackson fills the private fields through the @JsonProperty keys and skips keys it doesn't know.
 * The Parcel constructor and writeToParcel mirror each other field by field, so both must change
 * together. Boxed numbers travel with writeValue so null survives, enums travel as their constant
 * names, and currency, city and owner nest as their own Parcelables.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An exchange advert: the owner buys (BID) or sells (ASK) sum of currency at the exchange rate.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Advert implements Parcelable {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("content")
    private String content;

    @JsonProperty("currency")
    private Currency currency;

    @JsonProperty("sum")
    private Double sum;

    @JsonProperty("exchange")
    private Double exchange;

    @JsonProperty("city")
    private City city;

    @JsonProperty("type")
    private TransactionType type;

    @JsonProperty("status")
    private AdStatus status;

    @JsonProperty("owner")
    private User owner;

    @JsonProperty("created")
    private String created;

    public Advert() {
    }

    protected Advert(Parcel in) {
        // readValue pairs with writeValue, which tags the value's type, so a null id comes back as
        // null rather than 0.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.sum = (Double) in.readValue(Double.class.getClassLoader());
        this.exchange = (Double) in.readValue(Double.class.getClassLoader());
        this.city = in.readParcelable(City.class.getClassLoader());
        // A null string stands for a null type; a name that matches no TransactionType constant
        // makes valueOf throw IllegalArgumentException.
        String typeName = in.readString();
        this.type = typeName != null ? TransactionType.valueOf(typeName) : null;
        String statusName = in.readString();
        this.status = statusName != null ? AdStatus.valueOf(statusName) : null;
        this.owner = in.readParcelable(User.class.getClassLoader());
        this.created = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: a field added, dropped or moved on one side only
        // shifts every later read and garbles or breaks the object.
        dest.writeValue(this.id);
        dest.writeString(this.content);
        dest.writeParcelable(this.currency, flags);
        dest.writeValue(this.sum);
        dest.writeValue(this.exchange);
        dest.writeParcelable(this.city, flags);
        dest.writeString(this.type != null ? this.type.name() : null);
        dest.writeString(this.status != null ? this.status.name() : null);
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.created);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<Advert> CREATOR = new Parcelable.Creator<Advert>() {
        @Override
        public Advert createFromParcel(Parcel source) {
            return new Advert(source);
        }

        @Override
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Double getSum() {
        return sum;
    }

    public Double getExchange() {
        return exchange;
    }

    public City getCity() {
        return city;
    }

    public TransactionType getType() {
        return type;
    }

    public AdStatus getStatus() {
        return status;
    }

    public User getOwner() {
        return owner;
    }

    public String getCreated() {
        return created;
    }
}
