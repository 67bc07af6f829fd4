/*
 * What is being bought, a product or a subscription; both carry an icon address and a Title.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Url

internal sealed interface PurchaseItem {
    val icon: Url
    val title: Title

    class Product(override val icon: Url, override val title: Title) : PurchaseItem

    class Subscription(override val icon: Url, override val title: Title) : PurchaseItem
}
