/*
 * Static helper with one shared SecureRandom; the private constructor leaves generate() as the
 * only entry, and each call draws fresh bytes.
 */
package credentials;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Makes the random id that tags one credentials client session in its options.
 */
public final class SessionIds {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SessionIds() {
    }

    /**
     * Returns 16 random bytes as URL-safe Base64 without padding or line breaks.
     */
    public static String generate() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        // 16 bytes are 128 bits, which encode to 22 characters of letters, digits, '-' and '_',
        // with no '=' and no newline.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
