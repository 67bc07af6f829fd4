package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The callback the store app's service answers through: a local binder, or a proxy to a remote one. */
public abstract class GetInstallReferrerCallback extends Binder implements IInterface {
    public static final String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback";
    static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

    public abstract void onSuccess(String payload) throws RemoteException;

    public abstract void onError(int code, String description) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_onSuccess && code != TRANSACTION_onError) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == TRANSACTION_onSuccess) {
            onSuccess(data.readString());
        } else {
            int errorCode = data.readInt();
            onError(errorCode, data.readString());
        }
        reply.writeNoException();
        return true;
    }

    public static GetInstallReferrerCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof GetInstallReferrerCallback ? (GetInstallReferrerCallback) local : new Proxy(binder);
    }

    private static final class Proxy extends GetInstallReferrerCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onSuccess(String payload) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(payload);
            transact(data, TRANSACTION_onSuccess);
        }

        @Override
        public void onError(int code, String description) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(code);
            data.writeString(description);
            transact(data, TRANSACTION_onError);
        }

        private void transact(Parcel data, int code) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
