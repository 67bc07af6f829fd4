/*
 * A Binder interface for a callback that reports either success with a payload or an error with a
 * code and description. asInterface returns the local implementation when the binder belongs to
 * this process and otherwise wraps it in a Proxy. The Proxy's calls send their arguments to the
 * remote side through StoreCallback's send helpers under this descriptor.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract class GetAdvCallback extends StoreCallback {
    public static final String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetAdvCallback";

    public GetAdvCallback() {
        super(DESCRIPTOR);
    }

    public static GetAdvCallback asInterface(IBinder binder) {
        if (binder == null) {
            // A null binder gives null, so callers have to check the result.
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof GetAdvCallback ? (GetAdvCallback) local : new Proxy(binder);
    }

    private static final class Proxy extends GetAdvCallback {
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
            sendSuccess(remote, DESCRIPTOR, payload);
        }

        @Override
        public void onError(int code, String description) throws RemoteException {
            sendError(remote, DESCRIPTOR, code, description);
        }
    }
}
