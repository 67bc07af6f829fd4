/*
 * Shared base for the store's answer callbacks. A subclass supplies its descriptor and the
 * onSuccess and onError bodies, and onTransact turns incoming transactions into those calls. The
 * static sendSuccess and sendError build the matching parcels for a proxy, and both end in
 * transact, which waits for the reply and recycles both parcels.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback the store app's service answers through, onSuccess(payload) or onError(code, description):
 * a local binder, or a proxy to a remote one. Each callback interface differs only in its descriptor.
 */
public abstract class StoreCallback extends Binder implements IInterface {
    /**
     * These numbers equal the provider's transaction codes, but they are dispatched on callback
     * binders, not on the provider's.
     */
    static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

    /**
     * Checked by enforceInterface on each incoming onSuccess or onError, so the sender must write
     * the same descriptor the subclass passed in.
     */
    private final String descriptor;

    StoreCallback(String descriptor) {
        this.descriptor = descriptor;
    }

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
        data.enforceInterface(descriptor);
        if (code == TRANSACTION_onSuccess) {
            onSuccess(data.readString());
        } else {
            // The code is read before the description because sendError writes them in that order;
            // changing the order on one side alone would misread the parcel.
            int errorCode = data.readInt();
            onError(errorCode, data.readString());
        }
        reply.writeNoException();
        return true;
    }

    /** Sends onSuccess to the remote callback. */
    static void sendSuccess(IBinder remote, String descriptor, String payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        data.writeString(payload);
        // transact takes over data and recycles it, so data must not be used after this call.
        transact(remote, data, TRANSACTION_onSuccess);
    }

    /** Sends onError to the remote callback. */
    static void sendError(IBinder remote, String descriptor, int code, String description) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        data.writeInt(code);
        data.writeString(description);
        transact(remote, data, TRANSACTION_onError);
    }

    private static void transact(IBinder remote, Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Rethrows an exception written by the receiving callback; the finally block recycles
            // both parcels either way.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
