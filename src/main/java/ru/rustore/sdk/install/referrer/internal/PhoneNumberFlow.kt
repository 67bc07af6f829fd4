/*
 * Turns an FsaEvent into a stored FsaEventRequest wrapped in a Single. The event's phone number
 * goes through PhoneNumberNormalizer, and the normalized result is hashed, combined with the
 * event's type and auth token, and appended to the queue by AddRequestAction.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.flatMap

internal class PhoneNumberFlow(
    private val parent: ReferrerComponents,
    private val event: FsaEvent,
) : (String) -> Single<Unit> {
    /**
     * The number is normalized and the request reported first; only after that is the FSA event
     * request queued.
     */
    override fun invoke(eventTypeName: String): Single<Unit> {
        val phoneNumber = event.phoneNumber
        // doOnSuccess hands the normalized number on unchanged after PhoneNumberRequestAction sees
        // it, so flatMap hashes the normalized number, not the raw one.
        return Single.create(PhoneNumberNormalizer(phoneNumber))
            .doOnSuccess(PhoneNumberRequestAction(parent, eventTypeName))
            .flatMap { normalized ->
                val phoneHash = parent.metricsReporter.phoneHasher.sha256Hex(normalized.number)
                // each event type maps to its event name and an optional product id
                val (eventName, productId) = when (val eventType = event.eventType) {
                    is FsaEventType.Install -> "install" to null
                    is FsaEventType.ViewOffer -> "viewOffer" to eventType.productId
                    is FsaEventType.AddToCart -> "addToCart" to eventType.productId
                    is FsaEventType.Purchase -> "purchase" to eventType.productId
                    is FsaEventType.AddToWishlist -> "addToWishlist" to eventType.productId
                }
                val authToken = event.authToken
                // The request holds a new id from RequestIds.newId(), the phone hash, the auth
                // token, the event name and the product id, which is null for Install.
                val request = FsaEventRequest(
                    RequestIds.newId(),
                    phoneHash,
                    authToken,
                    eventName,
                    productId,
                )
                // The returned Single succeeds with Unit once AddRequestAction has saved the
                // request into the queue.
                Single.from(AddRequestAction(parent.referrerApi, request))
            }
    }
}
