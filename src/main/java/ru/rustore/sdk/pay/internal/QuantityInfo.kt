/*
 * An internal holder wrapping one Quantity.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Quantity

internal class QuantityInfo(val quantity: Quantity)
