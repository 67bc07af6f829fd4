package ru.rustore.unitysdk.installreferrer;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.unitysdk.installreferrer.callbacks.SendFsaEventListener;

import kotlin.Unit;

/**
 * Класс отвечает за преобразование нативных колбэков в колбэки Unity.
 */
public final class SendFsaEventListenerAdapter implements OnSuccessListener<Unit>, OnFailureListener {

    /**
     * Колбэк Unity, которому передаётся результат отправки события FSA.
     */
    public final SendFsaEventListener listener;

    /**
     * This follows the install referrer adapter: both callbacks go through static methods of
     * RuStoreUnityInstallReferrerClient, which receive the stored listener.
     */
    public SendFsaEventListenerAdapter(SendFsaEventListener listener) {
        this.listener = listener;
    }

    /**
     * Что будет происходить при успешном исходе событии отправки события.
     *
     * @param result Результат отправки.
     */
    @Override
    public void onSuccess(Unit result) {
        // The Unit result is passed on even though SendFsaEventListener.OnSuccess takes no
        // arguments.
        RuStoreUnityInstallReferrerClient.onSendFsaEventSuccess(listener, result);
    }

    /**
     * Что будет происходить при каком либо исключении в процессе отправки
     * события.
     *
     * @param throwable Несущее в себе, ошибку в отправки события.
     */
    @Override
    public void onFailure(Throwable throwable) {
        RuStoreUnityInstallReferrerClient.onSendFsaEventFailure(listener, throwable);
    }
}
