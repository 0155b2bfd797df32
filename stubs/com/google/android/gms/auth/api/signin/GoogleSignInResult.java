// Plain stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult
// (sign-in service, not rebuilt): only what LoginActivity uses.
package com.google.android.gms.auth.api.signin;

/**
 * The outcome of a sign-in: the account, or none when the sign-in did not succeed.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
