// Plain stand-in for Google Play services' com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenResult
// (sign-in service, not rebuilt): only what auth.parcel.SaveAccountLinkingTokenResultCreator uses.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/**
 * A sign-in result carrying the PendingIntent that continues the flow.
 */
public final class SaveAccountLinkingTokenResult {
    private final PendingIntent pendingIntent;

    public SaveAccountLinkingTokenResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
