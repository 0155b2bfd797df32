/*
 * Holds the single ObjectMapper shared by ApiClient and AppUtils. It wraps Jackson's checked
 * exceptions in IllegalArgumentException, so callers can serialize and parse without declaring
 * them.
 */
package api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The app's one JSON mapper: fields the classes don't declare are ignored.
 */
public abstract class JsonMapper {
    /**
     * Configured once at class load and only read afterwards, so it is shared across OkHttp
     * threads and the UI thread.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Object fromJson(String json, Class type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
