// Stand-in for the returnt.ru MVP library (mvparchitecture), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.mvparchitecture.models;

import java.util.Collections;
import java.util.Map;

/**
 * code is the HTTP status, or null for an error that did not come from a response.
 */
public class ErrorHolder {

    private final Integer code;
    private final String message;
    private final Map<String, String> errors;

    public ErrorHolder(Integer code, String message, Map<String, String> errors) {
        this.code = code;
        this.message = message;
        this.errors = errors != null ? errors : Collections.<String, String>emptyMap();
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The body's field errors, field name to text; empty when the body names none.
     */
    public Map<String, String> getErrors() {
        return errors;
    }
}
