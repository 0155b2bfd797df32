// Plain stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient
// (sign-in service, not rebuilt): only what credentials.CredentialsClient and LoginActivity use.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * A client of Play services' APIs, built with the APIs it uses. The stand-in holds no connection.
 */
public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void disconnect() {
    }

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

    public static class Builder {
        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // The API and options are dropped, unlike Play services, whose built client keeps
            // them.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
