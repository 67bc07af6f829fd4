/*
 * Callback for sending an auth event: success, or failure with its cause.
 */
package ru.rustore.unitysdk.installreferrer.callbacks;

public interface SendAuthEventListener {
    void OnSuccess();

    void OnFailure(Throwable throwable);
}
