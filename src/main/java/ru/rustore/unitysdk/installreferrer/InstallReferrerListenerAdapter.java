package ru.rustore.unitysdk.installreferrer;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.install.referrer.model.InstallReferrer;
import ru.rustore.unitysdk.installreferrer.callbacks.GetInstallReferrerListener;

/**
 * Класс отвечает за преобразование нативных колбэков в колбэки Unity.
 */
public final class InstallReferrerListenerAdapter implements OnSuccessListener<InstallReferrer>, OnFailureListener {

    /**
     * Колбэк Unity, которому передаётся результат.
     */
    public final GetInstallReferrerListener listener;

    /**
     * One adapter handles both outcomes of a task. Both callbacks hand the stored Unity listener
     * to static methods of RuStoreUnityInstallReferrerClient instead of calling it directly.
     */
    public InstallReferrerListenerAdapter(GetInstallReferrerListener listener) {
        this.listener = listener;
    }

    /**
     * Колбэк оповещения об успешном действии.
     *
     * @param result Полученные данные реферера установки.
     */
    @Override
    public void onSuccess(InstallReferrer result) {
        // The listener travels with the result, so this adapter keeps no state beyond that
        // reference.
        RuStoreUnityInstallReferrerClient.onGetInstallReferrerSuccess(listener, result);
    }

    /**
     * Колбэк оповещения об ошибке.
     *
     * @param throwable Причина ошибки.
     */
    @Override
    public void onFailure(Throwable throwable) {
        RuStoreUnityInstallReferrerClient.onGetInstallReferrerFailure(listener, throwable);
    }
}
