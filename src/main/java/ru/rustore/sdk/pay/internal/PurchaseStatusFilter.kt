/*
 * Reduces a purchase status to a screen action. ConfirmAction results for confirmed application or
 * product purchases, paid products and active subscriptions. Every other status, including the
 * remaining values of these same enums, gives DismissAction.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.ApplicationPurchaseStatus
import ru.rustore.sdk.pay.model.ProductPurchaseStatus
import ru.rustore.sdk.pay.model.PurchaseStatus
import ru.rustore.sdk.pay.model.SubscriptionPurchaseStatus

internal class PurchaseStatusFilter(owner: PurchaseStatusInteractor) : (PurchaseStatus) -> ScreenAction {
    override fun invoke(status: PurchaseStatus): ScreenAction =
        if (
            status == ApplicationPurchaseStatus.CONFIRMED ||
            status == ProductPurchaseStatus.CONFIRMED ||
            status == ProductPurchaseStatus.PAID ||
            status == SubscriptionPurchaseStatus.ACTIVE
        )
            ScreenAction.ConfirmAction
        else
            ScreenAction.DismissAction
}
