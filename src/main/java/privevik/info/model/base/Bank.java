/*
 * Describes one bank or rate source, read by Jackson from the API and passed between Android
 * components as a Parcelable. Unlike Advert, the numeric fields are primitives: a key missing from
 * the JSON leaves 0, and writeInt/readInt carry them with no null case. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, with enums carried by constant
 * name.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A bank, or one of the pseudo banks for the national, black-market and interbank rates (see
 * type). id is a primitive int because callers compare it with ==.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bank implements Parcelable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    /**
     * The JSON key is image_url, not img; renaming the field is harmless as long as the annotation
     * stays.
     */
    @JsonProperty("image_url")
    private String img;

    @JsonProperty("url")
    private String url;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("phone_type")
    private BankPhoneType phoneType;

    @JsonProperty("type")
    private BankType type;

    /**
     * priority and status stay 0 when the reply omits them, since the no-arg constructor sets
     * nothing.
     */
    @JsonProperty("priority")
    private int priority;

    @JsonProperty("status")
    private int status;

    public Bank() {
    }

    protected Bank(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.img = in.readString();
        this.url = in.readString();
        this.phone = in.readString();
        // A null name restores a null phoneType; an unknown name makes valueOf throw
        // IllegalArgumentException and the whole Bank fails to unparcel.
        String phoneTypeName = in.readString();
        this.phoneType = phoneTypeName != null ? BankPhoneType.valueOf(phoneTypeName) : null;
        String typeName = in.readString();
        this.type = typeName != null ? BankType.valueOf(typeName) : null;
        this.priority = in.readInt();
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field; a mismatch shifts every later
        // read.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.img);
        dest.writeString(this.url);
        dest.writeString(this.phone);
        // enums go by constant name, null as a null string
        dest.writeString(this.phoneType != null ? this.phoneType.name() : null);
        dest.writeString(this.type != null ? this.type.name() : null);
        dest.writeInt(this.priority);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so the flags stay 0.
        return 0;
    }

    public static final Parcelable.Creator<Bank> CREATOR = new Parcelable.Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel source) {
            return new Bank(source);
        }

        @Override
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public BankPhoneType getPhoneType() {
        return phoneType;
    }

    public BankType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }
}
