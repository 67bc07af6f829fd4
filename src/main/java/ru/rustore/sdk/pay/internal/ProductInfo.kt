/*
 * A product's image address and its Title.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Url

internal class ProductInfo(val imageUrl: Url, val title: Title)
