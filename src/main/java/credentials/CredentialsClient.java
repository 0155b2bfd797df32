package credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ApiClient;
import auth.ClientSettings;
import auth.ClientSettingsBuilder;
import client.ClientCallbacks;

public final class CredentialsClient extends com.google.android.gms.common.internal.c_2 {
   private final ClientSettings settings;

   public CredentialsClient(Context context, Looper looper, ClientCallbacks clientCallbacks, ClientSettings options, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
      super(context, looper, 68, clientCallbacks, connectionCallbacks, connectionFailedListener);
      // Null options fall back to ClientSettings.DEFAULT; each client instance gets its own new
      // session id.
      ClientSettingsBuilder builder = new ClientSettingsBuilder(options == null ? ClientSettings.DEFAULT : options);
      builder.setSessionId(SessionIds.generate());
      this.settings = new ClientSettings(builder);
   }

   protected final IInterface g(IBinder binder) {
      // A null binder yields null instead of a proxy.
      if (binder == null) {
         return null;
      }
      // In the same process the local object is returned directly; otherwise the binder is wrapped
      // in a CredentialsService. The descriptor matches the string returned by m.
      IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
      return local instanceof CredentialsService ? (CredentialsService) local : new CredentialsService(binder);
   }

   public final int getMinApkVersion() {
      return 12800000;
   }

   protected final Bundle j() {
      return this.settings.toBundle();
   }

   protected final String m() {
      return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
   }

   protected final String n() {
      return "com.google.android.gms.auth.api.credentials.service.START";
   }
}
