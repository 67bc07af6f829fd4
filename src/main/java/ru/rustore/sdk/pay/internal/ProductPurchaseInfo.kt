/*
 * Wraps the PurchaseId of a product purchase.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.PurchaseId

internal class ProductPurchaseInfo(val purchaseId: PurchaseId)
