/*
 * Sends one HTTPS GET request and returns its status code and body as an `HttpResponse`. The
 * constructor's parameters are URL-encoded into the query string, and headers collected by
 * `addHeader` are applied before connecting. Both the connect and read timeouts are 10 seconds.
 * For status 400 and above the body is read from the error stream. The connection is cast to
 * `HttpsURLConnection`, so the URL must give one.
 */
package http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpGetRequest {
    private final String url;
    private final Map params;
    private final Map headers;

    public HttpGetRequest(String url, Map params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Joins the entries in map iteration order. Keys are added as they are and values are UTF-8
     * URL-encoded, with a null value written as empty. For example, {q: "a b"} gives "q=a+b". Keys
     * and values must be Strings, or the casts throw.
     */
    private String encodeParams(Map params) throws UnsupportedEncodingException {
        StringBuilder sbParam = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry entry = (Map.Entry) iterator.next();
        sbParam.append((String) entry.getKey());
        sbParam.append("=");
        sbParam.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        while (iterator.hasNext()) {
            Map.Entry entry2 = (Map.Entry) iterator.next();
            sbParam.append("&");
            sbParam.append((String) entry2.getKey());
            sbParam.append("=");
            sbParam.append(entry2.getValue() != null ? URLEncoder.encode((String) entry2.getValue(), "UTF-8") : "");
        }
        return sbParam.toString();
    }

    private String appendParams(String url, Map params) throws UnsupportedEncodingException {
        String encodedParams = encodeParams(params);
        if (encodedParams.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return url + (!url.endsWith("&") ? "&" + encodedParams : encodedParams);
        }
        return url + "?" + encodedParams;
    }

    /**
     * Reads UTF-8 text in chunks of 8192 characters until `read` returns -1 at end of stream.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] chars = new char[8192];
        StringBuilder buf = new StringBuilder();
        while (true) {
            int charsRead = buffer.read(chars);
            if (charsRead != -1) {
                buf.append(chars, 0, charsRead);
            } else {
                return buf.toString();
            }
        }
    }

    public HttpResponse execute() throws IOException {
        int responseCode;
        HttpsURLConnection connection = null;
        String responseBody = null;
        InputStream in = null;
        try {
            String urlString = appendParams(this.url, this.params);
            Logger.getInstance().log("GET Request URL: " + urlString);
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            for (Map.Entry<String, String> header : (Set<Map.Entry<String, String>>) headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
            responseCode = connection.getResponseCode();

            in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                responseBody = readStream(in);
            }
        } catch (Throwable throwable) {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw throwable;
        }
        if (in != null) {
            in.close();
        }
        connection.disconnect();
        return new HttpResponse(responseCode, responseBody);
    }

    /**
     * Must be called before `execute`. A repeated name replaces the earlier value, and returning
     * `this` allows chained calls.
     */
    public HttpGetRequest addHeader(String headerName, String headerValue) {
        headers.put(headerName, headerValue);
        return this;
    }
}
