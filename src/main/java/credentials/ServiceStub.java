/*
 * Server-side binder base. The constructor registers this object as the local interface for its
 * descriptor, so an in-process queryLocalInterface returns it directly. For incoming calls the
 * interface token is checked first, then the call goes to dispatch. System codes that Binder does
 * not handle also reach dispatch.
 */
package credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub extends Binder implements IInterface {
   protected ServiceStub(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   public final IBinder asBinder() {
      return this;
   }

   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder first.
      if (code > IBinder.LAST_CALL_TRANSACTION) {
         if (super.onTransact(code, data, reply, flags)) {
            return true;
         }
      } else {
         data.enforceInterface(this.getInterfaceDescriptor());
      }
      return this.dispatch(code, data, reply, flags);
   }

   protected abstract boolean dispatch(int code, Parcel data, Parcel reply, int flags);
}
