/*
 * Sealed RuStoreException family for this SDK; its only subtype reports an invalid phone number.
 */
package ru.rustore.sdk.install.referrer.model

import ru.rustore.sdk.core.exception.RuStoreException

public sealed class InstallReferrerException(message: String) : RuStoreException(message) {
    public class InvalidPhoneNumberException(message: String) : InstallReferrerException(message)
}
