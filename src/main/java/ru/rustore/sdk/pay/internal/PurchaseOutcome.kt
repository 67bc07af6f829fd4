package ru.rustore.sdk.pay.internal

import java.io.Serializable
import ru.rustore.sdk.pay.model.PurchaseId

/** How a purchase ended: passed to the result screen under "purchaseResult". */
internal data class PurchaseOutcome(val purchaseId: PurchaseId, val success: Boolean) : Serializable
