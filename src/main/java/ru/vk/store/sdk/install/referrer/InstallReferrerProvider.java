/*
 * Declares the store service's two calls, each taking a package name and a callback that later
 * receives the answer. DESCRIPTOR and the two transaction codes are what the proxy writes and the
 * stub checks, so both sides must agree on them.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.IInterface;
import android.os.RemoteException;

/** The store app's install-referrer service (binder interface, AIDL style). */
public interface InstallReferrerProvider extends IInterface {
    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.InstallReferrerProvider";
    int TRANSACTION_getInstallReferrer = android.os.IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_getAdv = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

    void getInstallReferrer(String packageName, GetInstallReferrerCallback callback) throws RemoteException;

    void getAdv(String packageName, GetAdvCallback callback) throws RemoteException;
}
