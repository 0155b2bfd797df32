// Plain stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient
// (sign-in service, not rebuilt): only what credentials.CredentialsClient uses.
package com.google.android.gms.common.api;

/**
 * Holds the two listener types a GmsClient is built with. The callers only pass listeners
 * through, so the types declare no methods.
 */
public abstract class GoogleApiClient {

    /**
     * Told when the client connects or is suspended.
     */
    public interface ConnectionCallbacks {
    }

    /**
     * Told when connecting fails.
     */
    public interface OnConnectionFailedListener {
    }
}
