// Plain stand-in for Google Play services' com.google.android.gms.auth.api.identity.SavePasswordResult
// (sign-in service, not rebuilt): only what auth.parcel.SavePasswordResultCreator uses.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/**
 * A sign-in result carrying the PendingIntent that continues the flow.
 */
public final class SavePasswordResult {
    private final PendingIntent pendingIntent;

    public SavePasswordResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
