/*
 * Resolves the server's base addresses from SettingsStore on every request, falling back to
 * DEFAULT_SERVER. It also maps each HTTP call to the path that ApiClient appends to the API base.
 */
package api;

import android.content.Context;

import com.evvodor.ludo.common.SettingsStore;

/**
 * Where the server is. The "extraUrl" setting is the server's address without a port (the game and
 * chat sockets add theirs); "extraApi" is the base of its HTTP API. Until they are set, both point
 * at a placeholder host.
 */
public abstract class ApiConfig {
    /**
     * Used only when a setting is absent; getApiUrl adds /api/ to it.
     */
    public static final String DEFAULT_SERVER = "https://boardgame.example";

    /**
     * One constant per HTTP call, with its path under the API base.
     */
    public enum RequestType {
        REPORT("report"),
        FRIENDLIST("friends"),
        ADDFRIEND("addFriend"),
        DELETEFRIEND("deleteFriend"),
        BLOCKLIST("blackList"),
        UNBLOCK("unblock"),
        SIGNUP("signUp"),
        PROFILE("profile"),
        CHANGENAME("changeName"),
        CHATPACKAGE("chatPackage"),
        DOTRECORDS("records"),
        DOTBEST24("best24"),
        CURRENTLIG("currentLeague"),
        OLDLIG("oldLeague"),
        SHOP("shop"),
        BUYCOINS("buyCoins"),
        CHATSTATE("chatState"),
        SETTINGS("settings"),
        TOKEN("token");

        /**
         * Appended directly after getApiUrl's result, with no slash added between them.
         */
        private final String path;

        RequestType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static String getServerUrl(Context context) {
        String url = SettingsStore.getStringSetting(context, "extraUrl");
        // Only a null setting falls back. Any stored value is returned unchanged and read again on
        // every call, so a changed setting takes effect on the next request.
        return url != null ? url : DEFAULT_SERVER;
    }

    public static String getApiUrl(Context context) {
        String api = SettingsStore.getStringSetting(context, "extraApi");
        return api != null ? api : DEFAULT_SERVER + "/api/";
    }
}
