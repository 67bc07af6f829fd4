/*
 * Builds the rejection request for a purchase, with no headers and a null third argument.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.PurchaseId

internal class RejectionRequest(
    private val purchaseId: PurchaseId
) : () -> ApiRequest {
    override fun invoke(): ApiRequest {
        return ApiRequest("api/v1/purchases/${purchaseId.value}/rejection", emptyMap(), null)
    }
}
