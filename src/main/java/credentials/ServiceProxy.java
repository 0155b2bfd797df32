/*
 * Client-side binder proxy base. Callers get a parcel already stamped with the interface
 * descriptor, fill it in, and pass it to transact. transact makes a blocking call, rethrows any
 * remote exception from the reply, and recycles both parcels, so the data parcel must not be
 * reused afterwards.
 */
package credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxy implements IInterface {
   private final IBinder binder;
   private final String descriptor;

   protected ServiceProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   protected final void transact(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         this.binder.transact(code, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }
   }

   public final IBinder asBinder() {
      return this.binder;
   }

   protected final Parcel obtainRequestParcel() {
      Parcel parcel = Parcel.obtain();
      parcel.writeInterfaceToken(this.descriptor);
      return parcel;
   }
}
