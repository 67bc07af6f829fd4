/*
 * Maps an event's type to the fixed string name used for it, with one branch for each of the five
 * event types.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType

internal class EventTypeNameProvider(
    private val owner: ReferrerComponents,
    private val event: FsaEvent
) : () -> String {

    /**
     * A new event subtype needs its own branch here, or this when no longer compiles.
     */
    override fun invoke(): String {
        // The sealed type makes the when exhaustive.
        return when (event.eventType) {
            is FsaEventType.Install -> "install"
            is FsaEventType.ViewOffer -> "viewOffer"
            is FsaEventType.AddToCart -> "addToCart"
            is FsaEventType.Purchase -> "purchase"
            is FsaEventType.AddToWishlist -> "addToWishlist"
        }
    }

}
