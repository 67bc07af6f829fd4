/*
 * On connection, converts the binder into an InstallReferrerProvider and asks it for the referrer
 * of packageName, passing a binder callback. A returned payload is parsed into InstallReferrerData
 * and passed to onSuccess; a null payload passes null. Parse failures, provider errors, failures
 * of the call itself and disconnection each reach onError as a RuStoreException. That exception
 * carries the original message, or an empty one.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import ru.rustore.sdk.install.referrer.model.InstallReferrerData;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback;
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider;
import ru.vk.store.sdk.install.referrer.InstallReferrerProviderProxy;

/**
 * InstallReferrerServiceConnection - ServiceConnection that requests the install referrer
 * once the provider service is connected.
 */
public final class InstallReferrerServiceConnection implements ServiceConnection {

    public final String packageName;
    public final ReferrerPayloadParser payloadParser;
    public final BindSuccessHandler onSuccess;
    public final BindErrorHandler onError;

    /**
     * All four arguments must be non-null. The parser is stored, but parsing below goes
     * through the static parser.
     */
    public InstallReferrerServiceConnection(
            String packageName,
            ReferrerPayloadParser payloadParser,
            BindSuccessHandler onSuccess,
            BindErrorHandler onError
    ) {
        packageName.getClass();
        payloadParser.getClass();
        onSuccess.getClass();
        onError.getClass();
        this.packageName = packageName;
        this.payloadParser = payloadParser;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        InstallReferrerProvider installReferrerService;
        GetInstallReferrerCallback callback;
        if (iBinder == null) {
            installReferrerService = null;
        } else {
            // A provider under the descriptor in this process is used directly; any other binder
            // is wrapped in a proxy that forwards calls to it.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(InstallReferrerProvider.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof InstallReferrerProvider)) {
                InstallReferrerProviderProxy proxy = new InstallReferrerProviderProxy();
                installReferrerService = proxy;
                proxy.remote = iBinder;
            } else {
                installReferrerService = (InstallReferrerProvider) queryLocalInterface;
            }
        }
        callback = new GetInstallReferrerCallback() {
            @Override
            public final void onSuccess(String referrerPayload) {
                try {
                    // A null payload is not an error: onSuccess receives null, so handlers must
                    // accept a missing referrer.
                    InstallReferrerData referrerData = referrerPayload != null ? ReferrerPayloadParser.parse(referrerPayload) : null;
                    InstallReferrerServiceConnection.this.onSuccess.invoke(referrerData);
                } catch (Throwable th) {
                    String message = th.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    RuStoreException ruStoreException = new RuStoreException(message);
                    InstallReferrerServiceConnection.this.onError.invoke(ruStoreException);
                }
            }

            @Override
            public final void onError(int code, String description) {
                // The description must be non-null; a null one throws NullPointerException instead
                // of reaching onError.
                description.getClass();
                RuStoreException ruStoreException = new RuStoreException(description);
                InstallReferrerServiceConnection.this.onError.invoke(ruStoreException);
            }
            {
                // Attaching the descriptor makes this callback answer as
                // GetInstallReferrerCallback to the remote side.
                attachInterface(this, GetInstallReferrerCallback.DESCRIPTOR);
            }
        };
        try {
            installReferrerService.getInstallReferrer(packageName, callback);
        } catch (Throwable error) {
            String message = error.getMessage();
            if (message == null) {
                message = "";
            }
            RuStoreException ruStoreException = new RuStoreException(message);
            onError.invoke(ruStoreException);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Losing the service after a result also reports an error, so onError may follow
        // onSuccess.
        RuStoreException ruStoreException = new RuStoreException("onServiceDisconnected");
        onError.invoke(ruStoreException);
    }
}
