/*
 * Describes a chat room row kept in the "rooms" table and passed between Android components as a
 * Parcelable. The persistence library builds it through the no-argument constructor and setters.
 * Server data arrives through the ignored constructor, which also turns the date strings into
 * millisecond timestamps. writeToParcel and the Parcel constructor must stay in the same field
 * order, with a flag byte before each nullable number. getTitle and getDateFormat turn the stored
 * values into display text.
 */
package privevik.info.db.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.utils.RatesUtils;

/**
 * The unique index on externalId lets only one row hold a given server id, so a second insert with
 * the same externalId conflicts.
 */
@Entity(tableName = Room.TABLE,
        indices = {@Index(value = {"internal_id"}), @Index(value = {"externalId"}, unique = true)})
public class Room extends BaseEntity {
    // Referenced by the @Entity annotation, so renaming it renames the table.
    public static final String TABLE = "rooms";

    private Integer status;
    private Integer state;
    private Integer unreadCount;
    private String lastMessage;
    private String ownerName;
    private Double sum;
    private Double exchange;
    private String content;
    // Holds milliseconds derived from the date strings, while externalDateCreated keeps the raw
    // server string.
    private Long externalUpdate;
    private Long externalCreated;
    private String externalDateCreated;
    private String currencyCode;

    // The other constructor is marked @Ignore, so the persistence library uses this one and fills
    // fields through the setters.
    public Room(){
        super();
    }

    // Both timestamps are computed here from strings. When externalDateUpdate is null, the
    // creation string is parsed for both, so externalUpdate equals externalCreated.
    @Ignore
    public Room(Integer externalId, String ownerName, Double sum, Double exchange, String content, Integer status, Integer state, Integer unreadCount, String lastMessage, String externalDateCreated, String externalDateUpdate, String currencyCode) {
        super(externalId);
        this.ownerName = ownerName;
        this.sum = sum;
        this.exchange = exchange;
        this.content = content;
        this.status = status;
        this.state = state;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.externalDateCreated = externalDateCreated;
        this.externalCreated = RatesUtils.getDateTimeToMillisecond(this.externalDateCreated);
        this.externalUpdate = RatesUtils.getDateTimeToMillisecond(externalDateUpdate != null ? externalDateUpdate : externalDateCreated);
        this.currencyCode = currencyCode;
    }

    // Reads the superclass fields first, then this class's fields in the exact order writeToParcel
    // wrote them. A flag byte of 0 before a number means null, and then no value follows.
    protected Room(Parcel in) {
        super(in);
        ownerName = in.readString();
        if (in.readByte() == 0) {
            sum = null;
        } else {
            sum = in.readDouble();
        }
        if (in.readByte() == 0) {
            exchange = null;
        } else {
            exchange = in.readDouble();
        }
        content = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            state = null;
        } else {
            state = in.readInt();
        }
        if (in.readByte() == 0) {
            unreadCount = null;
        } else {
            unreadCount = in.readInt();
        }
        lastMessage = in.readString();
        externalDateCreated = in.readString();
        if (in.readByte() == 0) {
            externalCreated = null;
        } else {
            externalCreated = in.readLong();
        }
        if (in.readByte() == 0) {
            externalUpdate = null;
        } else {
            externalUpdate = in.readLong();
        }
        currencyCode = in.readString();
    }

    // For example, a null sum writes only byte 0, while a sum of 2.5 writes byte 1 followed by the
    // double. Adding a field means adding it at the same position in the Parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ownerName);
        if (sum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(sum);
        }
        if (exchange == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(exchange);
        }
        dest.writeString(content);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (state == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(state);
        }
        if (unreadCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(unreadCount);
        }
        dest.writeString(lastMessage);
        dest.writeString(externalDateCreated);
        if (externalCreated == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(externalCreated);
        }
        if (externalUpdate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(externalUpdate);
        }
        dest.writeString(currencyCode);
    }

    // Returning 0 declares that no special objects such as file descriptors are in the parcel.
    @Override
    public int describeContents() {
        return 0;
    }

    // Android uses this static CREATOR to rebuild Room objects and arrays from a Parcel.
    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Double getSum() {
        return sum;
    }

    public void setSum(Double sum) {
        this.sum = sum;
    }

    public Double getExchange() {
        return exchange;
    }

    public void setExchange(Double exchange) {
        this.exchange = exchange;
    }

    public Long getExternalCreated() {
        return externalCreated;
    }

    public void setExternalCreated(Long externalCreated) {
        this.externalCreated = externalCreated;
    }

    public String getExternalDateCreated() {
        return externalDateCreated;
    }

    public void setExternalDateCreated(String externalDateCreated) {
        this.externalDateCreated = externalDateCreated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    // Formats from the raw string externalDateCreated, not from the millisecond field
    // externalCreated.
    public CharSequence getDateFormat() {
        return RatesUtils.getDate(getExternalDateCreated());
    }

    // Unboxes unreadCount, so it must be set. A count of 3 picks ads_text and a count of 0 picks
    // ads_text_read. The string receives the currency code, the short sum and the exchange with
    // spaces removed, and the content, and the result is parsed as HTML.
    public Spanned getTitle(){
        return Html.fromHtml(RatesApplication_.getInstance().getString(getUnreadCount() > 0 ? R.string.ads_text : R.string.ads_text_read, getCurrencyCode(), RatesUtils.formatValueToShort(getSum()).replace(" ", ""), RatesUtils.formatValue(getExchange()).replace(" ", ""), getContent()));
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    // Defaults to the creation time when the server sent no update date.
    public Long getExternalUpdate() {
        return externalUpdate;
    }

    public void setExternalUpdate(Long externalUpdate) {
        this.externalUpdate = externalUpdate;
    }
}
