/*
 * Service side of InstallReferrerProvider. onTransact unpacks both transaction codes and calls the
 * abstract getInstallReferrer or getAdv that a subclass implements, after wrapping the callback
 * binder with the matching asInterface.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The service side of InstallReferrerProvider: unpacks the calls for the implementation. */
public abstract class InstallReferrerProviderStub extends Binder implements InstallReferrerProvider {
    public InstallReferrerProviderStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
        // returns it instead of a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_getInstallReferrer && code != TRANSACTION_getAdv) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws when the caller's token is not DESCRIPTOR; the reads after it follow the proxy's
        // write order, string then binder.
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        IBinder callback = data.readStrongBinder();
        if (code == TRANSACTION_getInstallReferrer) {
            getInstallReferrer(packageName, GetInstallReferrerCallback.asInterface(callback));
        } else {
            getAdv(packageName, GetAdvCallback.asInterface(callback));
        }
        // Pairs with readException on the proxy side and is reached only when the implementation
        // returned normally.
        reply.writeNoException();
        return true;
    }
}
