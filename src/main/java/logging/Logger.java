/*
 * Singleton that sends every message to android.util.Log at verbose level under the fixed tag
 * "Ludo"; the private constructor leaves getInstance() as the only way in.
 */
package logging;

import android.util.Log;

/**
 * Writes diagnostic lines of the library pieces (e.g. HttpGetRequest) to the Android log at
 * verbose level, under one tag.
 */
public final class Logger {
    private static final String TAG = "Ludo";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.v(TAG, message);
    }
}
