package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.PurchaseId

/** The bank apps that can pay the purchase. */
internal class BankAppsRequest(
    private val purchaseId: PurchaseId
) : () -> ApiRequest {
    override fun invoke(): ApiRequest = ApiRequest("api/v1/purchases/${purchaseId.value}/banks", emptyMap(), null)
}
