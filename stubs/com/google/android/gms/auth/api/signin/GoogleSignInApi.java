// Plain stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi
// (sign-in service, not rebuilt): the sign-in intent goes to the sign-in host, which answers with
// the chosen account under EXTRA_SIGN_IN_ACCOUNT.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SIGN_IN_ACCOUNT = "googleSignInAccount";

    /**
     * Ignores the client; Play services builds this intent from the client's sign-in options.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : (GoogleSignInAccount) data.getParcelableExtra(EXTRA_SIGN_IN_ACCOUNT));
    }
}
