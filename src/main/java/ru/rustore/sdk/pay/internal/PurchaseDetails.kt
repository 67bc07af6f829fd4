/*
 * Known details of one purchase, the value that PaymentFlow.State.purchase holds; every field
 * except isRecurring may be null, so readers must check before use.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseType

internal class PurchaseDetails(
    @JvmField val purchaseId: PurchaseId?,
    @JvmField val invoiceId: InvoiceId?,
    @JvmField val orderId: OrderId?,
    @JvmField val quantityInfo: QuantityInfo?,
    @JvmField val productId: ProductId?,
    @JvmField val purchaseType: PurchaseType?,
    @JvmField val productPurchaseType: ProductType?,
    @JvmField val isRecurring: Boolean,
)
