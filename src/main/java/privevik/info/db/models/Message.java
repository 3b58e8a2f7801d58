/*
 * Room entity for the messages table, adding chat-message fields to the columns inherited from
 * BaseEntity. The convenience constructor derives the numeric externalCreated from the date string
 * through RatesUtils. Both are then stored, so code can sort or group by the number. Parcel
 * support chains onto BaseEntity: its four fields come first, then this class's fields in a fixed
 * order that the Parcel constructor reads back identically. getDateCreate turns externalCreated
 * into a Calendar truncated to the start of its day.
 */
package privevik.info.db.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import privevik.info.utils.RatesUtils;

import java.util.Calendar;

/**
 * These indices must match the CREATE INDEX statements and the TableInfo.Index entries checked in
 * RoomDbGenerator_Impl.
 */
@Entity(tableName = Message.TABLE, indices = {
        @Index("internal_id"),
        @Index(value = "externalId",
                unique = true)
})
public class Message extends BaseEntity {
    public static final String TABLE = "messages";
    public static final int FLAG_READ = 1;

    private Integer roomId;
    private String messageText;
    // The field is named my but is stored in the column isMy, the name used by the schema and its
    // validation.
    @ColumnInfo(name = "isMy")
    private Boolean my;
    private Integer senderId;
    private String userName;
    private Integer flag;
    private String externalDateCreated;
    private Long externalCreated;

    public Message() {
        super();
    }

    // @Ignore keeps Room from using this constructor. externalCreated is computed here from
    // externalDateCreated, so the string must be in whatever format
    // RatesUtils.getDateTimeToMillisecond parses.
    @Ignore
    public Message(Integer roomId, Integer externalId, String messageText, Boolean my, Integer senderId, String userName, Integer flag, String externalDateCreated) {
        super(externalId);
        this.roomId = roomId;
        this.messageText = messageText;
        this.my = my;
        this.senderId = senderId;
        this.userName = userName;
        this.flag = flag;
        this.externalDateCreated = externalDateCreated;
        this.externalCreated = RatesUtils.getDateTimeToMillisecond(externalDateCreated);
    }

    protected Message(Parcel in) {
        // The base fields are read first because writeToParcel writes them first through super.
        super(in);
        if (in.readByte() == 0) {
            roomId = null;
        } else {
            roomId = in.readInt();
        }
        messageText = in.readString();
        byte tmpMy = in.readByte();
        // my uses three states: 0 is null, 1 is true, and 2 (or any other non-zero byte) is false.
        // This matches the 0/1/2 encoding in writeToParcel.
        my = tmpMy == 0 ? null : tmpMy == 1;
        if (in.readByte() == 0) {
            senderId = null;
        } else {
            senderId = in.readInt();
        }
        userName = in.readString();
        if (in.readByte() == 0) {
            flag = null;
        } else {
            flag = in.readInt();
        }
        externalDateCreated = in.readString();
        if (in.readByte() == 0) {
            externalCreated = null;
        } else {
            externalCreated = in.readLong();
        }
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (roomId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(roomId);
        }
        dest.writeString(messageText);
        // For example, my true writes 1, my false writes 2, and my null writes 0.
        dest.writeByte((byte) (my == null ? 0 : my ? 1 : 2));
        if (senderId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(senderId);
        }
        dest.writeString(userName);
        if (flag == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(flag);
        }
        dest.writeString(externalDateCreated);
        if (externalCreated == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(externalCreated);
        }
    }

    public String getMessageText() {
        return messageText;
    }

    // A new SpannableStringBuilder is created on each call, so edits to it never change
    // messageText.
    public SpannableStringBuilder getMessageTextSsb() {
        return new SpannableStringBuilder(getMessageText());
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public Boolean getMy() {
        return my;
    }

    public void setMy(Boolean my) {
        this.my = my;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getExternalDateCreated() {
        return externalDateCreated;
    }

    public void setExternalDateCreated(String externalDateCreated) {
        this.externalDateCreated = externalDateCreated;
    }

    public Long getExternalCreated() {
        return externalCreated;
    }

    public void setExternalCreated(Long externalCreated) {
        this.externalCreated = externalCreated;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    // externalCreated is unboxed here, so a null value throws NullPointerException. For example, a
    // time of 14:35:20.123 becomes 00:00:00.000 on the same day in the device's default time zone.
    public Calendar getDateCreate(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getExternalCreated());
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        return c;
    }
}
