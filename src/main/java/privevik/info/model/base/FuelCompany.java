/*
 * Represents a fuel company with an id, a name and an image URL, read from JSON and passed as a
 * Parcelable. Identity rests on the id alone: equals and hashCode ignore the name and image, so
 * two instances with the same id count as one in sets and as map keys.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FuelCompany implements Parcelable {

    public static final Creator<FuelCompany> CREATOR = new Creator<FuelCompany>() {
        @Override
        public FuelCompany createFromParcel(Parcel source) {
            return new FuelCompany(source);
        }

        @Override
        public FuelCompany[] newArray(int size) {
            return new FuelCompany[size];
        }
    };

    private int id;
    private String name;
    private String img;

    public FuelCompany() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.img);
    }

    /**
     * Reads id, name and img in the same order writeToParcel writes them.
     */
    protected FuelCompany(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.img = in.readString();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof FuelCompany && ((FuelCompany) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        // Using the id as the hash keeps hashCode consistent with equals.
        return id;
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

    @JsonProperty("image_url")
    public String getImg() {
        return img;
    }

    @JsonProperty("image_url")
    public void setImg(String img) {
        this.img = img;
    }
}
