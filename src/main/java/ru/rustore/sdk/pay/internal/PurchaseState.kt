/*
 * The states a purchase screen moves through: Loading until the backend answers, then Product or
 * Purchase.
 */
package ru.rustore.sdk.pay.internal

internal sealed interface PurchaseState {
    object Loading : PurchaseState

    /** The application itself is bought. */
    class Product(val content: ProductContent) : PurchaseState

    class Purchase(val content: PurchaseContent, val user: UserInfo?, val logoHidden: Boolean) : PurchaseState
}
