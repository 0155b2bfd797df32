/*
 * Immutable pair of an int code and a message, both fixed in the constructor and read through the
 * getters.
 */
package errors;

/**
 * Why a request to the server failed: its HTTP status (0 when no answer came) and a message.
 */
public class ApiError {
    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
