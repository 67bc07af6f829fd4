package ru.rustore.sdk.install.referrer.internal

/** The FSA side: the request queue, the FSA client and the app's config. */
internal class ReferrerApi(
    val queue: FsaEventQueue,
    val client: HttpClientHolder,
    val config: ReferrerConfig,
)
