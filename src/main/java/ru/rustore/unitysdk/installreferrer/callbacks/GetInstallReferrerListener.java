package ru.rustore.unitysdk.installreferrer.callbacks;

import ru.rustore.sdk.install.referrer.model.InstallReferrer;

/**
 * Интерфейс колбека получения данных реферера установки.
 */
public interface GetInstallReferrerListener {

    /**
     * Что будет происходить при успешном получении данных реферера установки.
     *
     * @param result Полученные данные реферера установки.
     */
    void OnSuccess(InstallReferrer result);

    /**
     * Что будет происходить при каком нибудь исключении в процессе получения
     * данных реферера установки.
     *
     * @param throwable Несущее в себе причину возникновения ошибки.
     */
    void OnFailure(Throwable throwable);
}
