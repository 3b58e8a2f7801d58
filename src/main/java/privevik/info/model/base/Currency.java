/*
 * Describes one currency record: numeric id, name, code, image URL, number, status and priority,
 * filled by Jackson from JSON with unknown keys ignored. It can travel as a Parcelable, whose
 * seven fields are written and read in one fixed order, and it also implements Serializable.
 * Identity rests on id alone: equals and hashCode ignore every other field, so two records with
 * the same id and different names count as equal in sets and as map keys.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency implements Parcelable, Serializable {

    /**
     * This is the only field equals and hashCode use, so changing it while the object is in a
     * HashSet or is a HashMap key leaves the entry unreachable under its new hash.
     */
    private int id;
    private String name;
    private String code;
    private String img;
    private int number;
    private int status;
    private int priority;

    /**
     * Jackson needs this empty constructor to instantiate before calling the setters.
     */
    public Currency() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.img);
        dest.writeInt(this.number);
        dest.writeInt(this.status);
        dest.writeInt(this.priority);
    }

    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    protected Currency(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.img = in.readString();
        this.number = in.readInt();
        this.status = in.readInt();
        this.priority = in.readInt();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; a subclass instance with
        // the same id also compares equal.
        return obj instanceof Currency && ((Currency) obj).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // consistent with equals, which compares by id only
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

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("image_url")
    public String getImg() {
        return img;
    }

    @JsonProperty("image_url")
    public void setImg(String img) {
        this.img = img;
    }

    @JsonProperty("number")
    public int getNumber() {
        return number;
    }

    @JsonProperty("number")
    public void setNumber(int number) {
        this.number = number;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JsonProperty("priority")
    public int getPriority() {
        return priority;
    }

    @JsonProperty("priority")
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
