/*
 * Represents a user that Jackson reads from API JSON and that Android can pass between components
 * as a Parcelable. The Parcel constructor reads the ten fields in exactly the order writeToParcel
 * writes them, and the CREATOR field is how Android rebuilds the object. After creation, only the
 * access token can be changed.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user as the API returns it. The signed-in user is stored with its tokens, so they must stay
 * in the JSON. Advert owners and chat participants carry only the name fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Parcelable {

    /**
     * The id is an Integer, not an int, so an absent id stays null. writeValue and readValue carry
     * that null through a Parcel, which writeInt could not.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("surname")
    private String surname;

    @JsonProperty("username")
    private String username;

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("photo")
    private String photo;

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("refresh_token")
    private String refreshToken;

    /**
     * If the key is missing from the JSON, this stays false and LoginPresenter treats the sign-in
     * as a normal one.
     */
    @JsonProperty("tmp_password")
    private boolean tmpPassword;

    public User() {
    }

    /**
     * Any field added here must be read at the same position as in writeToParcel, or every later
     * field is read shifted.
     */
    protected User(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.surname = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.photo = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        // The boolean travels as one byte: any nonzero byte reads as true, matching the 1 or 0
        // written below.
        this.tmpPassword = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.surname);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.photo);
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeByte((byte) (this.tmpPassword ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * This is the only setter; every other field is set by Jackson or by the Parcel constructor.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isTmpPassword() {
        return tmpPassword;
    }
}
