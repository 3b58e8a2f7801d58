/*
 * Holds one city as an id and name, filled by Jackson from JSON or built directly with the
 * two-argument constructor, and passed between components as a Parcelable whose read order mirrors
 * writeToParcel.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An advert city. id -1 is the "any city" row of the location picker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City implements Parcelable {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("name")
    private String name;

    public City() {
    }

    /**
     * Builds a city without JSON; either argument may be null, and both travel as null through the
     * parcel.
     */
    public City(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    protected City(Parcel in) {
        // readValue/writeValue keep a null id null instead of turning it into 0.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id then name, the same order the Parcel constructor reads them.
        dest.writeValue(this.id);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
