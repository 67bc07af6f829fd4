/*
 * Wrapper that holds one PurchaseItem, either a product or a subscription.
 */
package ru.rustore.sdk.pay.internal

internal class PurchaseContent(val item: PurchaseItem)
