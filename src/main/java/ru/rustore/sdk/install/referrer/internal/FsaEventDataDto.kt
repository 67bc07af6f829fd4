package ru.rustore.sdk.install.referrer.internal

/**
 * eventTimestamp is epoch milliseconds as a decimal string. eventParams is null when there is no
 * productId.
 */
internal data class FsaEventDataDto(
    val eventName: String,
    val eventParams: FsaEventParamsDto?,
    val eventTimestamp: String
)
