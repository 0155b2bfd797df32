// Plain stand-in for Google Play services' com.google.android.gms.auth.api.identity.AuthorizationResult
// (sign-in service, not rebuilt): only what auth.parcel.AuthorizationResultCreator uses.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.List;

/**
 * The outcome of an authorization request. The three strings are kept in parcel field order
 * (fields 1 to 3); nothing reads them, so they are not named further.
 */
public final class AuthorizationResult {
    private final String field1;
    private final String field2;
    private final String field3;
    private final List<String> scopes;
    private final GoogleSignInAccount account;
    private final PendingIntent pendingIntent;

    public AuthorizationResult(String field1, String field2, String field3, List<String> scopes,
            GoogleSignInAccount account, PendingIntent pendingIntent) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.scopes = scopes;
        this.account = account;
        this.pendingIntent = pendingIntent;
    }
}
