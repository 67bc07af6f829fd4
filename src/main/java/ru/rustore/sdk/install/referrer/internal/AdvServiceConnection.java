/*
 * Asks a bound provider service for the advertising identifier of packageName. On connection it
 * turns the binder into a provider: the in-process implementation when there is one, otherwise a
 * proxy over the remote binder. It then calls getAdv with a binder callback that forwards the
 * identifier to onSuccess and any reported error to onError as a RuStoreException. Failures of the
 * call itself, and disconnection, also reach onError.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import ru.rustore.sdk.core.exception.RuStoreException;
import ru.vk.store.sdk.install.referrer.GetAdvCallback;
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider;
import ru.vk.store.sdk.install.referrer.InstallReferrerProviderProxy;

public final class AdvServiceConnection implements ServiceConnection {
    public final String packageName;
    public final GaidResponseHandler onSuccess;
    public final ServiceErrorHandler onError;

    public AdvServiceConnection(String packageName, GaidResponseHandler onSuccess, ServiceErrorHandler onError) {
        packageName.getClass();
        onSuccess.getClass();
        onError.getClass();
        this.packageName = packageName;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        InstallReferrerProvider provider;
        if (iBinder == null) {
            provider = null;
        } else {
            // A local interface under the provider descriptor means the service runs in this
            // process and is used directly; otherwise calls go through a proxy holding the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(InstallReferrerProvider.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof InstallReferrerProvider)) {
                provider = (InstallReferrerProvider) queryLocalInterface;
            } else {
                InstallReferrerProviderProxy proxy = new InstallReferrerProviderProxy();
                provider = proxy;
                proxy.remote = iBinder;
            }
        }
        GetAdvCallback callback = new GetAdvCallback() {
            @Override
            public final void onSuccess(String gaid) {
                AdvServiceConnection.this.onSuccess.invoke(gaid);
            }

            @Override
            public final void onError(int code, String description) {
                description.getClass();
                AdvServiceConnection.this.onError.invoke(new RuStoreException(description));
            }

            {
                // Registering the callback under its descriptor lets the remote side treat this
                // binder as a GetAdvCallback.
                attachInterface(this, GetAdvCallback.DESCRIPTOR);
            }
        };
        try {
            provider.getAdv(packageName, callback);
        } catch (Throwable error) {
            String message = error.getMessage();
            onError.invoke(new RuStoreException(message == null ? "" : message));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        onError.invoke(new RuStoreException("onServiceDisconnected"));
    }
}
