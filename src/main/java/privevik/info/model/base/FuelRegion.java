/*
 * Holds a fuel region's id and name, filled by Jackson from JSON and passed as a Parcelable.
 * writeToParcel writes the id and then the name, and the Parcel constructor must read them in that
 * order.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FuelRegion implements Parcelable {

    /**
     * newArray only allocates, so every slot of the returned array starts out null.
     */
    public static final Creator<FuelRegion> CREATOR = new Creator<FuelRegion>() {
        @Override
        public FuelRegion createFromParcel(Parcel source) {
            return new FuelRegion(source);
        }

        @Override
        public FuelRegion[] newArray(int size) {
            return new FuelRegion[size];
        }
    };

    private int id;
    private String name;

    public FuelRegion() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected FuelRegion(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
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
}
