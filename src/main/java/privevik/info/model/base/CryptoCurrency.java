/*
 * Describes one currency record (identifier, name, symbol, image URL, timestamps, rank and maximum
 * supply) as parsed from JSON and passed between Android components as a Parcelable. Jackson sets
 * the fields through the annotated setters and ignores unknown JSON keys. writeToParcel and the
 * Parcel constructor share one fixed field order. CryptoCurrencyRate nests this type and writes it
 * with writeParcelable.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CryptoCurrency implements Parcelable {

    /**
     * Kept as a String here, unlike Currency, whose id is an int.
     */
    private String id;
    private String name;
    private String symbol;
    private String img;
    /**
     * created and updated stay as raw strings, and this class parses no dates.
     */
    private String created;
    private String updated;
    private int rank;
    private long maxSupply;

    /**
     * Jackson needs this empty constructor to instantiate before calling the setters.
     */
    public CryptoCurrency() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.symbol);
        dest.writeString(this.img);
        dest.writeString(this.created);
        dest.writeString(this.updated);
        dest.writeInt(this.rank);
        dest.writeLong(this.maxSupply);
    }

    public static final Creator<CryptoCurrency> CREATOR = new Creator<CryptoCurrency>() {
        @Override
        public CryptoCurrency createFromParcel(Parcel source) {
            return new CryptoCurrency(source);
        }

        @Override
        public CryptoCurrency[] newArray(int size) {
            return new CryptoCurrency[size];
        }
    };

    protected CryptoCurrency(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.symbol = in.readString();
        this.img = in.readString();
        this.created = in.readString();
        this.updated = in.readString();
        this.rank = in.readInt();
        this.maxSupply = in.readLong();
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("symbol")
    public String getSymbol() {
        return symbol;
    }

    @JsonProperty("symbol")
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The image_url JSON key is stored in img.
     */
    @JsonProperty("image_url")
    public String getImg() {
        return img;
    }

    @JsonProperty("image_url")
    public void setImg(String img) {
        this.img = img;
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

    @JsonProperty("rank")
    public int getRank() {
        return rank;
    }

    @JsonProperty("rank")
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Because the field is a primitive, it stays 0 when the JSON has no max_supply; rank behaves
     * the same way.
     */
    @JsonProperty("max_supply")
    public long getMaxSupply() {
        return maxSupply;
    }

    @JsonProperty("max_supply")
    public void setMaxSupply(long maxSupply) {
        this.maxSupply = maxSupply;
    }
}
