/*
 * Holds one fuel price for a company, state, region and fuel type, along with the price change and
 * timestamps. Jackson fills it from JSON. The Parcel form writes nine values in a fixed order, and
 * the protected constructor reads them back in the same order. Company and region nest as
 * Parcelables, while the fuel type goes as its constant name, so it survives reordering of
 * FuelType constants but not renaming.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FuelRate implements Parcelable {

    public static final Creator<FuelRate> CREATOR = new Creator<FuelRate>() {
        @Override
        public FuelRate createFromParcel(Parcel source) {
            return new FuelRate(source);
        }

        @Override
        public FuelRate[] newArray(int size) {
            return new FuelRate[size];
        }
    };

    private int id;
    private FuelCompany company;
    /**
     * The state is a plain id taken from "state_id", not an object.
     */
    private int state;
    private FuelRegion region;
    private FuelType type;
    /**
     * Price and change come from the JSON keys "price" and "price_change"; nothing in this class
     * ties one to the other.
     */
    private double price;
    private double change;
    private String updated;
    private String created;

    public FuelRate() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // flags are passed on so the nested company and region are written under the same
        // conditions as this object.
        dest.writeParcelable(this.company, flags);
        dest.writeInt(this.state);
        dest.writeParcelable(this.region, flags);
        // stored by constant name so that valueOf can read it back
        dest.writeString(this.type != null ? this.type.name() : null);
        dest.writeDouble(this.price);
        dest.writeDouble(this.change);
        dest.writeString(this.updated);
        dest.writeString(this.created);
    }

    protected FuelRate(Parcel in) {
        this.id = in.readInt();
        // Nested objects are read with their own class loaders; a null written by writeParcelable
        // comes back as null.
        this.company = in.readParcelable(FuelCompany.class.getClassLoader());
        this.state = in.readInt();
        this.region = in.readParcelable(FuelRegion.class.getClassLoader());
        String typeName = in.readString();
        // valueOf needs an exact constant name such as DIESEL and throws IllegalArgumentException
        // for any other text; a null name restores null.
        this.type = typeName != null ? FuelType.valueOf(typeName) : null;
        this.price = in.readDouble();
        this.change = in.readDouble();
        this.updated = in.readString();
        this.created = in.readString();
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("company")
    public FuelCompany getCompany() {
        return company;
    }

    @JsonProperty("company")
    public void setCompany(FuelCompany company) {
        this.company = company;
    }

    @JsonProperty("state_id")
    public int getState() {
        return state;
    }

    @JsonProperty("state_id")
    public void setState(int state) {
        this.state = state;
    }

    @JsonProperty("region")
    public FuelRegion getRegion() {
        return region;
    }

    @JsonProperty("region")
    public void setRegion(FuelRegion region) {
        this.region = region;
    }

    @JsonProperty("type")
    public FuelType getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(FuelType type) {
        this.type = type;
    }

    @JsonProperty("price")
    public double getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(double price) {
        this.price = price;
    }

    @JsonProperty("price_change")
    public double getChange() {
        return change;
    }

    @JsonProperty("price_change")
    public void setChange(double change) {
        this.change = change;
    }

    @JsonProperty("updated")
    public String getUpdated() {
        return updated;
    }

    @JsonProperty("updated")
    public void setUpdated(String updated) {
        this.updated = updated;
    }

    @JsonProperty("created")
    public String getCreated() {
        return created;
    }

    @JsonProperty("created")
    public void setCreated(String created) {
        this.created = created;
    }
}
