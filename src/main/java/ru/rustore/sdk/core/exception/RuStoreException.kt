/*
 * Unchecked exceptions for store calls: a message-carrying base and two subclasses with fixed
 * messages.
 */
package ru.rustore.sdk.core.exception

public open class RuStoreException(message: String) : RuntimeException(message)

public class RuStoreNotInstalledException : RuStoreException("The store app is not installed")

public class RuStoreOutdatedException : RuStoreException("The store app does not support this call: update it")
