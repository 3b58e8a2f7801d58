/*
 * Carries one refresh token string, mapped to the JSON key refresh_token, and can move between
 * Android components as a Parcelable.
 */
package privevik.info.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra JSON keys are ignored, so only refresh_token is bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRefreshTokenHolder implements Parcelable {

    private String refreshToken;

    public UserRefreshTokenHolder() {
    }

    public UserRefreshTokenHolder(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refreshToken);
    }

    /**
     * Must read in the same order writeToParcel writes; both handle the single token string, so
     * the Parcel read position stays aligned.
     */
    protected UserRefreshTokenHolder(Parcel in) {
        this.refreshToken = in.readString();
    }

    public static final Parcelable.Creator<UserRefreshTokenHolder> CREATOR = new Parcelable.Creator<UserRefreshTokenHolder>() {
        @Override
        public UserRefreshTokenHolder createFromParcel(Parcel source) {return new UserRefreshTokenHolder(source);}

        @Override
        public UserRefreshTokenHolder[] newArray(int size) {return new UserRefreshTokenHolder[size];}
    };

    /**
     * Giving the getter and setter the same JSON name keeps both reading and writing under
     * refresh_token rather than refreshToken.
     */
    @JsonProperty("refresh_token")
    public String getRefreshToken() {
        return refreshToken;
    }

    @JsonProperty("refresh_token")
    public void setRefreshToken(String token) {
        this.refreshToken = token;
    }
}
