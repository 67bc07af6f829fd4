/*
 * Client side of InstallReferrerProvider. Both methods funnel into call, which packs the arguments
 * in the order the stub reads them and sends them as a synchronous transaction on remote.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls a remote InstallReferrerProvider through its binder. */
public final class InstallReferrerProviderProxy implements InstallReferrerProvider {
    /**
     * Must be set before any call, because call dereferences it; until then asBinder returns null.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void getInstallReferrer(String packageName, GetInstallReferrerCallback callback) throws RemoteException {
        call(TRANSACTION_getInstallReferrer, packageName, callback);
    }

    @Override
    public void getAdv(String packageName, GetAdvCallback callback) throws RemoteException {
        call(TRANSACTION_getAdv, packageName, callback);
    }

    private void call(int code, String packageName, IInterface callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            // A null callback travels as a null binder, and the stub then passes a null callback
            // on to the implementation.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply; the finally block still
            // recycles both parcels on that path.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
