// Plain stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (sign-in service, not rebuilt): only what auth.parcel and LoginActivity use; the sign-in host
// (a test, here) builds the account it returns.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in Google account: e-mail, display name and photo URL, each possibly null. It
 * parcels as those three values in that order.
 */
public final class GoogleSignInAccount implements Parcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String email = in.readString();
            String displayName = in.readString();
            Uri photoUrl = Uri.CREATOR.createFromParcel(in);
            return new GoogleSignInAccount(email, displayName, photoUrl);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };

    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    /** The account the sign-in host hands back. */
    public GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(displayName);
        Uri.writeToParcel(dest, photoUrl);
    }
}
