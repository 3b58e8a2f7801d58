/*
 * Wraps one User for chat rooms and messages, read by Jackson and passed between components as a
 * Parcelable with a single nested field.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A chat member, as the owner of a room or the sender of a message: {"user":{…}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Participant implements Parcelable {

    /**
     * Jackson reads the nested object under the user key; a reply without it leaves user null.
     */
    @JsonProperty("user")
    private User user;

    public Participant() {
    }

    protected Participant(Parcel in) {
        // A null user written by writeParcelable comes back as null here.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel source) {
            return new Participant(source);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };

    public User getUser() {
        return user;
    }
}
