// Stand-in for the returnt.ru MVP library (mvparchitecture), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.mvparchitecture.observers;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.observers.DisposableSingleObserver;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import returnt.ru.mvparchitecture.models.ErrorHolder;

/**
 * An HTTP error becomes an ErrorHolder with the status code and the body's "message" and "errors"
 * (the envelope {"message", "errors", "data"}); any other throwable becomes one without a code.
 */
public abstract class ErrorHandlerDisposableSingleObserver<T> extends DisposableSingleObserver<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public abstract void onError(ErrorHolder errorHolder);

    @Override
    public final void onError(Throwable throwable) {
        onError(toErrorHolder(throwable));
    }

    private static ErrorHolder toErrorHolder(Throwable throwable) {
        if (!(throwable instanceof HttpException)) {
            return new ErrorHolder(null, throwable.getMessage(), null);
        }
        HttpException httpException = (HttpException) throwable;
        String message = httpException.getMessage();
        Map<String, String> errors = new LinkedHashMap<>();
        ResponseBody body = httpException.response() != null ? httpException.response().errorBody() : null;
        if (body != null) {
            try {
                JsonNode root = MAPPER.readTree(body.string());
                if (root != null && root.hasNonNull("message")) {
                    message = root.get("message").asText();
                }
                if (root != null && root.path("errors").isObject()) {
                    Iterator<Map.Entry<String, JsonNode>> fields = root.get("errors").fields();
                    while (fields.hasNext()) {
                        Map.Entry<String, JsonNode> field = fields.next();
                        errors.put(field.getKey(), field.getValue().asText());
                    }
                }
            } catch (Exception e) {
                Log.w("ErrorHandlerObserver", "error body is not the JSON envelope", e);
            }
        }
        return new ErrorHolder(httpException.code(), message, errors);
    }
}
