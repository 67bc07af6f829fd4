package ru.rustore.sdk.pay.model

import java.io.Serializable

// The payment model's plain value types: Java builds them with `new` and reads getValue().

data class Url(val value: String) : Serializable

data class PurchaseId(val value: String) : Serializable

data class PackageName(val value: String)

data class InvoiceId(val value: String)

data class OrderId(val value: String)

data class ProductId(val value: String)

data class Quantity(val value: Int)

enum class ProductType { CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION, APPLICATION }

enum class PurchaseType { ONE_STEP, TWO_STEP }
