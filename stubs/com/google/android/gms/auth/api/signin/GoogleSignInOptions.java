// Plain stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (sign-in service, not rebuilt): only what LoginActivity uses.
package com.google.android.gms.auth.api.signin;

/**
 * What a Google sign-in asks for: here, whether the e-mail address is requested.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean email;

    private GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    public boolean requestsEmail() {
        return email;
    }

    public static class Builder {
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            this.email = options.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
