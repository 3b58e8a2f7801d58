/*
 * Holds one Long timestamp and carries it through a Parcel as a bare long. Unlike BaseEntity,
 * there is no presence byte.
 */
package privevik.info.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MessageDateDivider implements Parcelable, Serializable{
    private Long date;

    public MessageDateDivider(Long date) {
        super();
        this.date = date;
    }

    protected MessageDateDivider(Parcel in) {
        date = in.readLong();
    }

    public static final Parcelable.Creator<MessageDateDivider> CREATOR = new Parcelable.Creator<MessageDateDivider>() {
        @Override
        public MessageDateDivider createFromParcel(Parcel in) {
            return new MessageDateDivider(in);
        }

        @Override
        public MessageDateDivider[] newArray(int size) {
            return new MessageDateDivider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes date, so a null date throws NullPointerException here instead of being
        // encoded.
        dest.writeLong(date);
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

}
