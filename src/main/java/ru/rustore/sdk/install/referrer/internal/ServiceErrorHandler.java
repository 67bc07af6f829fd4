/*
 * One-method callback interface that takes a RuStoreException; implementations decide its
 * handling.
 */
package ru.rustore.sdk.install.referrer.internal;

import ru.rustore.sdk.core.exception.RuStoreException;

public interface ServiceErrorHandler {
    void invoke(RuStoreException error);
}
