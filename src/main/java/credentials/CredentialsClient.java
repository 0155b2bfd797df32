/*
 * Connects to the Play services credentials service through the GmsClient base class, which binds
 * using the start action and service descriptor returned here. The constructor copies the given
 * options, or the defaults when they are null, adds a fresh session id, and keeps the result.
 * getGetServiceRequestExtraArgs turns those stored options into a Bundle for each service request.
 * Once bound, the returned binder is turned into a CredentialsService.
 */
package credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.auth.api.Auth.AuthCredentialsOptions;
import com.google.android.gms.auth.api.Auth.AuthCredentialsOptions.Builder;
import com.google.android.gms.common.internal.ClientSettings;

public final class CredentialsClient extends com.google.android.gms.common.internal.GmsClient {
   private final AuthCredentialsOptions settings;

   public CredentialsClient(Context context, Looper looper, ClientSettings clientSettings, AuthCredentialsOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
      // The constant 68 is the service id passed to GmsClient, along with the looper and both
      // connection callbacks.
      super(context, looper, 68, clientSettings, connectionCallbacks, connectionFailedListener);
      // Null options fall back to AuthCredentialsOptions.DEFAULT; each client instance gets its own new
      // session id.
      Builder builder = new Builder(options == null ? AuthCredentialsOptions.DEFAULT : options);
      builder.setSessionId(SessionIds.generate());
      this.settings = new AuthCredentialsOptions(builder);
   }

   protected final IInterface createServiceInterface(IBinder binder) {
      if (binder == null) {
         return null;
      }
      // In the same process the local object is returned directly; otherwise the binder is wrapped
      // in a CredentialsService. The descriptor matches the string returned by getServiceDescriptor.
      IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
      return local instanceof CredentialsService ? (CredentialsService) local : new CredentialsService(binder);
   }

   /**
    * GmsClient checks the installed services package against this minimum version.
    */
   public final int getMinApkVersion() {
      return 12800000;
   }

   protected final Bundle getGetServiceRequestExtraArgs() {
      return this.settings.toBundle();
   }

   protected final String getServiceDescriptor() {
      return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
   }

   protected final String getStartServiceAction() {
      return "com.google.android.gms.auth.api.credentials.service.START";
   }
}
