/*
 * Thin proxy that hands ServiceProxy the binder it is given and a fixed interface descriptor; it
 * adds no methods of its own.
 */
package credentials;

import android.os.IBinder;

/**
 * Client-side proxy for the remote credentials service binder; its interface token is the
 * descriptor CredentialsClient asks for.
 */
public final class CredentialsService extends ServiceProxy {
    public CredentialsService(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    }
}
