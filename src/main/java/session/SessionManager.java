/*
 * Stores and reads the signed-in user through static methods on one private SharedPreferences
 * file, so no instance is ever needed. The username key decides whether anyone is signed in, and
 * the password is read only alongside it. saveUser and clearUser write with commit(), which blocks
 * until the file is written, so a getUser() right after sees the change.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvodor.ludo.common.data.User;

/**
 * Keeps the signed-in user (username and password) in the "session" preferences.
 */
public abstract class SessionManager {
    private static final String PREFS = "session";

    private static SharedPreferences prefs(Context context) {
        // Each call asks the Context for the file again; MODE_PRIVATE keeps it to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return getUser(context) != null;
    }

    /**
     * Returns the stored user, or null when nobody is signed in.
     */
    public static User getUser(Context context) {
        SharedPreferences prefs = prefs(context);
        String username = prefs.getString("username", null);
        // A stored password with no username still counts as signed out.
        if (username == null) {
            return null;
        }
        User user = new User();
        user.setUsername(username);
        // The password comes back null if it was never stored.
        user.setPassword(prefs.getString("password", null));
        return user;
    }

    public static void saveUser(Context context, User user) {
        // putString with a null username removes that key, so saving a user without a username
        // leaves nobody signed in.
        prefs(context).edit()
                .putString("username", user.getUsername())
                .putString("password", user.getPassword())
                .commit();
    }

    public static void clearUser(Context context) {
        // clear() drops every key in the file, not just the two written here.
        prefs(context).edit().clear().commit();
    }
}
