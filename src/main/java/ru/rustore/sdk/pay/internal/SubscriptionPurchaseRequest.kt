package ru.rustore.sdk.pay.internal

import org.json.JSONObject
import ru.rustore.sdk.pay.model.PurchaseId

/** Starts the purchase of the subscription with the chosen payment method. */
internal class SubscriptionPurchaseRequest(
    private val purchaseId: PurchaseId,
    private val paymentMethod: String
) : () -> ApiRequest {
    override fun invoke(): ApiRequest = ApiRequest(
        "api/v1/purchases/${purchaseId.value}/subscription",
        emptyMap(),
        JSONObject().put("paymentMethod", paymentMethod).toString()
    )
}
