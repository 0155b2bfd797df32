// Plain stand-in for Google Play services' com.google.android.gms.auth.api.identity.SignInPassword
// (sign-in service, not rebuilt): only what auth.parcel.SignInPasswordCreator uses.
package com.google.android.gms.auth.api.identity;

/**
 * A saved sign-in: an id and its password.
 */
public final class SignInPassword {
    private final String id;
    private final String password;

    public SignInPassword(String id, String password) {
        this.id = id;
        this.password = password;
    }
}
