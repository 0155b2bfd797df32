/*
 * Immutable holder of one status code and one body, both set only in the constructor.
 */
package http;

/**
 * The status code and body (null when there was none) of one request made by HttpGetRequest.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
