/*
 * Holds a type string and an untyped data value read from JSON, and can move between Android
 * components as a Parcelable. Only type crosses a Parcel; data is filled from JSON or setData.
 */
package privevik.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so only type and data are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessagingServicesHolder implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("data")
    private Object data;

    public MessagingServicesHolder() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; here just type, so data stays null on
     * the recreated object.
     */
    protected MessagingServicesHolder(Parcel in) {
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MessagingServicesHolder> CREATOR =
            new Parcelable.Creator<MessagingServicesHolder>() {
                public MessagingServicesHolder createFromParcel(Parcel in) {
                    return new MessagingServicesHolder(in);
                }

                public MessagingServicesHolder[] newArray(int size) {
                    return new MessagingServicesHolder[size];
                }
            };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
