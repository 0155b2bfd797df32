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
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
    public static void sendRequest(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.BLOCKLIST, request, responseType, callback);
    }

    /** Unblocks a user. */
    public static void sendBlockRequest(Context context, Object request, Class responseType, ResponseCallback callback) {
        call(context, ApiConfig.RequestType.UNBLOCK, request, responseType, callback);
    }

    private static void call(Context context, final ApiConfig.RequestType type, Object request,
                             final Class responseType, final ResponseCallback callback) {
        String body = request == null ? "{}" : JsonMapper.toJson(request);
        Request httpRequest = new Request.Builder()
                .url(ApiConfig.getApiUrl(context) + type.getPath())
                .post(RequestBody.create(JSON, body))
                .build();
        HTTP.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, type, null, new ApiError(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        deliver(callback, type, null, new ApiError(response.code(), text));
                    } else {
                        deliver(callback, type, JsonMapper.fromJson(text, responseType), null);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    deliver(callback, type, null, new ApiError(response.code(), String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final ApiConfig.RequestType type,
                                final Object value, final ApiError error) {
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
