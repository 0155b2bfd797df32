// Plain stand-in for Google Play services' com.google.android.gms.common.ConnectionResult
// (sign-in service, not rebuilt): only the code LoginActivity compares with.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
