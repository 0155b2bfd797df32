// Plain stand-in for Google Play services' com.google.android.gms.auth.api.Auth
// (sign-in service, not rebuilt): only what credentials.CredentialsClient and LoginActivity use.
package com.google.android.gms.auth.api;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/**
 * Entry point of the sign-in APIs: Google sign-in, and the credentials client options.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    /**
     * Options of a credentials client: an optional log session id.
     */
    public static class AuthCredentialsOptions {
        public static final AuthCredentialsOptions DEFAULT = new AuthCredentialsOptions((String) null);

        private final String sessionId;

        private AuthCredentialsOptions(String sessionId) {
            this.sessionId = sessionId;
        }

        public AuthCredentialsOptions(Builder builder) {
            this(builder.sessionId);
        }

        /**
         * The options as a Bundle; the session id is left out when there is none.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            if (sessionId != null) {
                bundle.putString("log_session_id", sessionId);
            }
            return bundle;
        }

        /**
         * Starts from existing options and changes them.
         */
        public static class Builder {
            private String sessionId;

            public Builder(AuthCredentialsOptions options) {
                this.sessionId = options.sessionId;
            }

            public Builder setSessionId(String sessionId) {
                this.sessionId = sessionId;
                return this;
            }
        }
    }
}
