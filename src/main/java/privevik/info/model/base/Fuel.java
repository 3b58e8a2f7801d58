/*
 * Describes one fuel product, bound to JSON by Jackson and passed between components as a
 * Parcelable. The fuel type is parcelled as its enum ordinal, with -1 standing for null, while the
 * id and strings are written as they are. writeToParcel and the Parcel constructor share that
 * order.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Fuel implements Parcelable {

    public static final Creator<Fuel> CREATOR = new Creator<Fuel>() {
        @Override
        public Fuel createFromParcel(Parcel source) {
            return new Fuel(source);
        }

        @Override
        public Fuel[] newArray(int size) {
            return new Fuel[size];
        }
    };

    private int id;
    /**
     * Stays null until JSON or the Parcel supplies a type; the JSON key is "type".
     */
    private FuelType fuelType = null;
    private String name;
    private String description;
    private String img;

    public Fuel() {

    }

    protected Fuel(Parcel in) {
        this.id = in.readInt();
        // An ordinal identifies the constant only while writer and reader use the same FuelType
        // declaration order. For example, DIESEL is written as 3 and read back as values()[3], and
        // -1 restores null.
        int tmpFuelType = in.readInt();
        this.fuelType = tmpFuelType == -1 ? null : FuelType.values()[tmpFuelType];
        this.name = in.readString();
        this.description = in.readString();
        this.img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.fuelType == null ? -1 : this.fuelType.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.img);
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("type")
    public FuelType getFuelType() {
        return fuelType;
    }

    @JsonProperty("type")
    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("image_url")
    public String getImg() {
        return img;
    }

    @JsonProperty("image_url")
    public void setImg(String img) {
        this.img = img;
    }
}
