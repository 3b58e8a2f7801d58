/*
 * Links each outcome code to a string resource id for its message. Codes 0 to 2 are not HTTP
 * statuses, while the others match HTTP status numbers.
 */
package privevik.info.model.rest;

import privevik.info.R;

public enum ResultCode {

    UNKNOWN_ERROR(0, R.string.error_code_0),
    NETWORK_IS_UNREACHABLE(1, R.string.error_code_1),
    UNKNOWN_SERVER_ERROR(2, R.string.error_code_2),
    NO_ERROR(200, R.string.error_code_200),
    INPUT_DATA_ERROR(400, R.string.error_code_400),
    NOT_AUTHORIZED(403, R.string.error_code_403),
    ITEM_NOT_FOUND(404, R.string.error_code_404),
    INTERNAL_SERVER_ERROR(500, R.string.error_code_500);

    private final int code;
    private final int description;

    ResultCode(int code, int description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getDescription() {
        return description;
    }

    /**
     * Scans every constant in turn; any code with no match, such as 302, returns UNKNOWN_ERROR.
     */
    public static ResultCode getByCode(int code) {
        for (ResultCode rc : values()) {
            if (rc.getCode() == code) return rc;
        }
        return UNKNOWN_ERROR;
    }
}
