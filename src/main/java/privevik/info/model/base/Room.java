/*
 * Carries one chat room from the API and between components as a Parcelable. Jackson fills it,
 * ignoring unknown keys, and the Parcel constructor reads the fields in the order writeToParcel
 * writes them. owner and advert nest as Parcelables, so a room parcel includes the advert's
 * currency, city and owner. The Integer counters use writeValue so a null stays null.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A chat room as the API returns it; db.models.Room is the stored copy (see ObjectConverter).
 * status holds a RoomStatus value. Dates are yyyy-MM-dd'T'HH:mm:ss'Z'; updated may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Room implements Parcelable {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("owner")
    private Participant owner;

    /**
     * The full Advert object, parcelled whole with its own nested currency, city and owner.
     */
    @JsonProperty("advert")
    private Advert advert;

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("state")
    private Integer state;

    /**
     * Boxed, so a reply without unread_count gives null; callers unboxing it must expect that.
     */
    @JsonProperty("unread_count")
    private Integer unreadCount;

    @JsonProperty("last_message")
    private String lastMessage;

    @JsonProperty("created")
    private String created;

    @JsonProperty("updated")
    private String updated;

    public Room() {
    }

    protected Room(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.owner = in.readParcelable(Participant.class.getClassLoader());
        this.advert = in.readParcelable(Advert.class.getClassLoader());
        // status, state and unreadCount are read with readValue in that exact order; swapping two
        // of these lines would silently swap their numbers, as all three are Integers.
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.state = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastMessage = in.readString();
        this.created = in.readString();
        this.updated = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor order.
        dest.writeValue(this.id);
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.advert, flags);
        dest.writeValue(this.status);
        dest.writeValue(this.state);
        dest.writeValue(this.unreadCount);
        dest.writeString(this.lastMessage);
        dest.writeString(this.created);
        // writeString keeps a null updated as null, and the constructor reads it back as null.
        dest.writeString(this.updated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public Participant getOwner() {
        return owner;
    }

    public Advert getAdvert() {
        return advert;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getState() {
        return state;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }
}
