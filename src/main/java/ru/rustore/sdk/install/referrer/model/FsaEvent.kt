/*
 * Public input for an FSA event: the user's phone number, an auth token and the event kind, where
 * every kind except Install names the product it concerns.
 */
package ru.rustore.sdk.install.referrer.model

public data class FsaEvent(
    val phoneNumber: PhoneNumber,
    val authToken: String,
    val eventType: FsaEventType,
)

public data class PhoneNumber(val number: String)

public sealed class FsaEventType {
    public object Install : FsaEventType()
    public data class ViewOffer(val productId: String) : FsaEventType()
    public data class AddToCart(val productId: String) : FsaEventType()
    public data class Purchase(val productId: String) : FsaEventType()
    public data class AddToWishlist(val productId: String) : FsaEventType()
}
