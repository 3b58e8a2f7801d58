/*
 * Carries one chat message from the API into the UI and between components. Jackson fills it from
 * a reply, ignoring unknown keys, and the Parcel constructor reads the fields in the order
 * writeToParcel writes them. room and sender nest as Parcelables, so parcelling a message also
 * writes its room's owner and advert. id and flag go through writeValue so null stays null.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A chat message as the API returns it; db.models.Message is the stored copy. flag holds a
 * db.models.MessageStatus value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Parcelable {

    @JsonProperty("id")
    private Integer id;

    /**
     * The full room object, not just its id, so a message parcel also carries the room's nested
     * Participant and Advert.
     */
    @JsonProperty("room")
    private Room room;

    @JsonProperty("sender")
    private Participant sender;

    @JsonProperty("text")
    private String messageText;

    @JsonProperty("flag")
    private Integer flag;

    @JsonProperty("created")
    private String created;

    public Message() {
    }

    protected Message(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.room = in.readParcelable(Room.class.getClassLoader());
        this.sender = in.readParcelable(Participant.class.getClassLoader());
        this.messageText = in.readString();
        // flag is boxed and read with readValue, so a missing flag stays null instead of 0.
        this.flag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.created = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the Parcel constructor; nested Parcelables are read there with their
        // own class loaders.
        dest.writeValue(this.id);
        dest.writeParcelable(this.room, flags);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.messageText);
        dest.writeValue(this.flag);
        dest.writeString(this.created);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public Room getRoom() {
        return room;
    }

    public Participant getSender() {
        return sender;
    }

    public String getMessageText() {
        return messageText;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getCreated() {
        return created;
    }
}
