package privevik.info.model.base;

import android.os.Parcelable;

import java.io.IOException;

/**
 * Turns a push or socket payload into its model: a JSON string goes to fromJson, any other value
 * (as Jackson bound it) to fromObject.
 */
public interface PayloadParser {

    Parcelable fromJson(String json) throws IOException;

    Parcelable fromObject(Object data) throws IOException;

    default Parcelable toParcelable(String json) throws IOException {
        return fromJson(json);
    }

    default Parcelable toParcelable(Object data) throws IOException {
        if (data instanceof String) {
            return fromJson((String) data);
        }
        return fromObject(data);
    }
}
