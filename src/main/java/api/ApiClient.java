/*
 * Turns each named API call into an asynchronous HTTP POST. Every public method only picks a
 * RequestType and passes it to call. call serializes the request, posts it to the API base plus
 * the type's path, and parses the reply into the caller's class. One OkHttpClient and one
 * main-looper Handler are shared by all calls, so replies arrive in the order they complete, not
 * the order they were sent. sendChatState and sendSettings pass no callback, so their results and
 * errors are dropped.
 */
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import errors.ApiError;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each request to the server's HTTP API as a JSON POST and hands the parsed answer, or an
 * ApiError, to the callback on the main thread.
 */
public abstract class ApiClient {
    /**
     * Content type of every request body; the bodies are always JSON text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all calls, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Bound to the main looper; deliver posts each callback here instead of running it on an
     * OkHttp worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Receives either an error with a null response, or a parsed response with a null error, plus
     * the request type, so one callback can serve several calls.
     */
    public interface ResponseCallback {
        void response(ApiConfig.RequestType requestType, Object response, ApiError error);
    }

    public static void sendReport(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.REPORT, request, responseType, callback);
    }

    public static void getFriendsList(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.FRIENDLIST, request, responseType, callback);
    }

    public static void addFriend(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.ADDFRIEND, request, responseType, callback);
    }

    public static void deleteFriend(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.DELETEFRIEND, request, responseType, callback);
    }

    /** The users the signed-in user blocked. */
    public static void getBlackList(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.BLOCKLIST, request, responseType, callback);
    }

    /** Unblocks a user. */
    public static void sendBlockRequest(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.UNBLOCK, request, responseType, callback);
    }

    public static void signUp(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.SIGNUP, request, responseType, callback);
    }

    public static void getProfile(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.PROFILE, request, responseType, callback);
    }

    public static void changeName(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.CHANGENAME, request, responseType, callback);
    }

    public static void getChatPackage(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.CHATPACKAGE, request, responseType, callback);
    }

    public static void requestRecords(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.DOTRECORDS, request, responseType, callback);
    }

    /** The 24 players with the best grades. */
    public static void requestBest24(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.DOTBEST24, request, responseType, callback);
    }

    /** The best of the league under way. */
    public static void requestCurrentLeague(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.CURRENTLIG, request, responseType, callback);
    }

    /** The best of the last league. */
    public static void requestOldLeague(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.OLDLIG, request, responseType, callback);
    }

    /** The user's coins and the items the shop sells. */
    public static void getShop(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.SHOP, request, responseType, callback);
    }

    /** Hands a paid purchase to the server, which checks it and adds its coins. */
    public static void buyCoins(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.BUYCOINS, request, responseType, callback);
    }

    /** Registers the device's push token. */
    public static void saveToken(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.TOKEN, request, responseType, callback);
    }

    public static void sendChatState(Context context, Object request, Class responseType) {
        call(context, ApiConfig.RequestType.CHATSTATE, request, responseType, null);
    }

    public static void sendSettings(Context context, Object request, Class responseType) {
        call(context, ApiConfig.RequestType.SETTINGS, request, responseType, null);
    }

    /**
     * Runs on the caller's thread only up to enqueue. A request that cannot be serialized throws
     * IllegalArgumentException here, before any network work, and the callback is never called.
     */
    private static void call(Context context, final ApiConfig.RequestType type, Object request,
                             final Class responseType, final ResponseCallback callback) {
        // A null request still sends an empty JSON object, so the server always gets a body.
        String body = request == null ? "{}" : JsonMapper.toJson(request);
        // The path is appended as is, so the configured base must end with a slash. The default
        // base ends in /api/, so PROFILE gives that base followed by profile.
        Request httpRequest = new Request.Builder()
                .url(ApiConfig.getApiUrl(context) + type.getPath())
                .post(RequestBody.create(JSON, body))
                .build();
        HTTP.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no HTTP status, so the error code is 0. A null exception
                // message becomes the text null through String.valueOf.
                deliver(callback, type, null, new ApiError(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    // A non-2xx reply is not parsed: its raw body text becomes the error message,
                    // with the HTTP status as the code, for example 404 with the server's body.
                    if (!response.isSuccessful()) {
                        deliver(callback, type, null, new ApiError(response.code(), text));
                    } else {
                        deliver(callback, type, JsonMapper.fromJson(text, responseType), null);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // IOException covers reading the body; IllegalArgumentException is how
                    // JsonMapper.fromJson reports JSON that does not fit responseType. Both become
                    // an error carrying the HTTP status.
                    deliver(callback, type, null, new ApiError(response.code(), String.valueOf(e.getMessage())));
                } finally {
                    // Closes the response on every path, releasing its connection back to the
                    // pool.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final ApiConfig.RequestType type,
                                final Object value, final ApiError error) {
        // A null callback means fire-and-forget: the result is dropped and nothing is posted.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.response(type, value, error);
            }
        });
    }
}
