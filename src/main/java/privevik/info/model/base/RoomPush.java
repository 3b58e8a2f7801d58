package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Payload of a "roommessage" push or socket event: a new message together with its room.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoomPush extends Message {

    public RoomPush() {
    }

    protected RoomPush(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RoomPush> CREATOR = new Parcelable.Creator<RoomPush>() {
        @Override
        public RoomPush createFromParcel(Parcel source) {
            return new RoomPush(source);
        }

        @Override
        public RoomPush[] newArray(int size) {
            return new RoomPush[size];
        }
    };
}
