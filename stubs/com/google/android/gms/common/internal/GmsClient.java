// Plain stand-in for Google Play services' com.google.android.gms.common.internal.GmsClient
// (sign-in service, not rebuilt): only what credentials.CredentialsClient uses.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of a client for one Play services service. This stand-in never binds to anything: it only
 * declares the hooks a subclass fills in.
 */
public abstract class GmsClient {

    /**
     * All arguments are ignored; Play services' GmsClient keeps them to bind to the service.
     */
    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }

    /**
     * Wraps the service's binder in its interface.
     */
    protected abstract IInterface createServiceInterface(IBinder binder);

    /**
     * Extra arguments sent with the request for the service.
     */
    protected abstract Bundle getGetServiceRequestExtraArgs();

    /**
     * The service's interface descriptor.
     */
    protected abstract String getServiceDescriptor();

    /**
     * The intent action that starts the service.
     */
    protected abstract String getStartServiceAction();

    /**
     * The lowest Play services version the service needs.
     */
    public abstract int getMinApkVersion();
}
