package ru.rustore.unitysdk.installreferrer.callbacks;

/**
 * Интерфейс колбека отправки события FSA.
 */
public interface SendFsaEventListener {

    /**
     * Что будет происходить при успешном исходе событии отправки события.
     */
    void OnSuccess();

    /**
     * Что будет происходить при каком либо исключении в процессе отправки
     * события.
     *
     * @param throwable Несущее в себе, ошибку в отправки события.
     */
    void OnFailure(Throwable throwable);
}
