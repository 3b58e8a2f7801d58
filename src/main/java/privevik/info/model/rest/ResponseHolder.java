/*
 * Wraps a REST reply as a request id, result code, message, error map and typed data. Jackson
 * fills message, errors and data from JSON, while requestId and resultCode are kept out of JSON.
 * resultCode changes only in the exception constructor, which turns a Spring client failure into a
 * ResultCode and records it in errors under NESTED_RUNTIME_EXCEPTION.
 */
package privevik.info.model.rest;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import privevik.info.model.base.BaseModel;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.NestedRuntimeException;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseHolder<T> extends BaseModel {

    public static final String NESTED_RUNTIME_EXCEPTION = "nested_runtime_exception";

    private long requestId;
    /**
     * Stays NO_ERROR for replies built by the no-argument constructor, since there is no setter.
     */
    private ResultCode resultCode = ResultCode.NO_ERROR;
    private String message;
    private Map<String, String> errors = new HashMap<>();
    private T data;

    public ResponseHolder() {
    }

    public ResponseHolder(NestedRuntimeException e) {
        Log.e("RatesRest", e.getMessage());
        Log.e("RatesRest", e.toString());
        if (e instanceof ResourceAccessException) {
            resultCode = ResultCode.NETWORK_IS_UNREACHABLE;
        } else if (e instanceof HttpClientErrorException) {
            HttpClientErrorException ex = (HttpClientErrorException) e;
            // Maps the HTTP status through ResultCode.getByCode. A status with no matching
            // constant, such as 409, comes back as UNKNOWN_ERROR and is relabelled
            // UNKNOWN_SERVER_ERROR.
            resultCode = ResultCode.getByCode(ex.getStatusCode().value());
            if (resultCode == ResultCode.UNKNOWN_ERROR) {
                resultCode = ResultCode.UNKNOWN_SERVER_ERROR;
            }
            // For 500 and 403 the body is handed to jsonToThis and the constructor returns early,
            // so no NESTED_RUNTIME_EXCEPTION entry is added.
            if (resultCode.equals(ResultCode.INTERNAL_SERVER_ERROR) ||
                    resultCode.equals(ResultCode.NOT_AUTHORIZED)) {
                jsonToThis(ex.getResponseBodyAsString());
                return;
            }
        } else if (e instanceof HttpServerErrorException) {
            HttpServerErrorException ex = (HttpServerErrorException) e;
            // Unlike the client branch, an unmatched server status such as 503 stays
            // UNKNOWN_ERROR, and the marker entry is still added after jsonToThis.
            resultCode = ResultCode.getByCode(ex.getStatusCode().value());
            jsonToThis(ex.getResponseBodyAsString());
        } else {
            resultCode = ResultCode.UNKNOWN_ERROR;
        }
        // Re-creates the map if it is null so the put below cannot throw; for example, a 404
        // client error ends with errors mapping nested_runtime_exception to ITEM_NOT_FOUND.
        if (errors == null) {
            errors = new HashMap<>();
        }
        errors.put(NESTED_RUNTIME_EXCEPTION, resultCode.name());
    }

    @JsonIgnore
    public long getRequestId() {
        return requestId;
    }

    @JsonIgnore
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @JsonIgnore
    public ResultCode getResultCode() {
        return resultCode;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("errors")
    public Map<String, String> getErrors() {
        return errors;
    }

    @JsonProperty("errors")
    public void setErrors(Map<String, String> errors) {
        this.errors = errors;
    }

    @JsonProperty("data")
    public T getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(T data) {
        this.data = data;
    }
}
