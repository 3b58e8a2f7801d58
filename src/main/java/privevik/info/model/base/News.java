/*
 * Holds one news item read by Jackson from the API and passed between components as a Parcelable.
 * Every field is a String, so the Parcel constructor just reads six strings back in the order
 * writeToParcel wrote them, and null fields stay null. Unknown JSON keys are skipped.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A news item. description and full_content are HTML; created is yyyy-MM-dd'T'HH:mm:ss'Z' (UTC).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class News implements Parcelable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    /**
     * Maps the full_content key; description and fullContent are separate HTML strings that both
     * ride in the parcel.
     */
    @JsonProperty("full_content")
    private String fullContent;

    /**
     * created is kept as the raw string; nothing here parses it, and a missing key leaves null.
     */
    @JsonProperty("created")
    private String created;

    @JsonProperty("url")
    private String url;

    @JsonProperty("partner_title")
    private String partnerTitle;

    public News() {
    }

    protected News(Parcel in) {
        // Read order mirrors writeToParcel: swapping two lines here silently swaps those fields,
        // since all six share one type.
        this.title = in.readString();
        this.description = in.readString();
        this.fullContent = in.readString();
        this.created = in.readString();
        this.url = in.readString();
        this.partnerTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.fullContent);
        dest.writeString(this.created);
        dest.writeString(this.url);
        dest.writeString(this.partnerTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFullContent() {
        return fullContent;
    }

    public String getCreated() {
        return created;
    }

    public String getUrl() {
        return url;
    }

    public String getPartnerTitle() {
        return partnerTitle;
    }
}
