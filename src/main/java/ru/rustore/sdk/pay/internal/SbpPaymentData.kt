/*
 * Holds the data for an SBP payment, with value semantics written out by hand. Two instances are
 * equal only when all four fields are equal. hashCode combines the same four fields, so equal
 * instances hash alike.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseType
import ru.rustore.sdk.pay.model.Url

internal class SbpPaymentData(
    val paymentUrl: Url,
    val purchaseId: PurchaseId,
    val invoiceId: InvoiceId,
    val purchaseType: PurchaseType
) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is SbpPaymentData)
            return false
        if (paymentUrl != other.paymentUrl)
            return false
        if (purchaseId != other.purchaseId)
            return false
        if (invoiceId != other.invoiceId)
            return false
        if (purchaseType != other.purchaseType)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 before adding the next field's hash, so
        // field order changes the result. Int overflow simply wraps.
        var result = paymentUrl.hashCode()
        result = 31 * result + purchaseId.hashCode()
        result = 31 * result + invoiceId.hashCode()
        result = 31 * result + purchaseType.hashCode()
        return result
    }

    override fun toString(): String {
        return "Sbp(paymentUrl=$paymentUrl, purchaseId=$purchaseId, invoiceId=$invoiceId, purchaseType=$purchaseType)"
    }
}
