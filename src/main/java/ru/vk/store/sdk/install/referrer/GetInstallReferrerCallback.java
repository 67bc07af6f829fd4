/*
 * Gives the install-referrer callback its descriptor and turns a binder received in a transaction
 * into a callable object. asInterface returns null for a null binder, or the object
 * queryLocalInterface gives when it is already this type, or else a Proxy whose onSuccess and
 * onError marshal through StoreCallback's send helpers to the remote binder.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract class GetInstallReferrerCallback extends StoreCallback {
    public static final String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback";

    public GetInstallReferrerCallback() {
        super(DESCRIPTOR);
    }

    public static GetInstallReferrerCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof GetInstallReferrerCallback ? (GetInstallReferrerCallback) local : new Proxy(binder);
    }

    /**
     * Is itself a binder through the superclass, but asBinder hands back the wrapped remote, so
     * passing a Proxy on writes the original remote binder rather than this object.
     */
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
            sendSuccess(remote, DESCRIPTOR, payload);
        }

        @Override
        public void onError(int code, String description) throws RemoteException {
            sendError(remote, DESCRIPTOR, code, description);
        }
    }
}
