// Plain stand-in for Google Play services' com.google.android.gms.auth.api.Auth
// (sign-in service, not rebuilt): only what credentials.CredentialsClient uses.
package com.google.android.gms.auth.api;

import android.os.Bundle;

/**
 * Entry point of the sign-in APIs; here it only carries the credentials client options.
 */
public final class Auth {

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
