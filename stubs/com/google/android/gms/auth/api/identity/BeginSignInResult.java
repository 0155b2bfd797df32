// Plain stand-in for Google Play services' com.google.android.gms.auth.api.identity.BeginSignInResult
// (sign-in service, not rebuilt): only what auth.parcel.BeginSignInResultCreator uses.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/**
 * A sign-in result carrying the PendingIntent that continues the flow.
 */
public final class BeginSignInResult {
    private final PendingIntent pendingIntent;

    public BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
