/*
 * Wrapper that holds one ProductInfo as a product screen's content.
 */
package ru.rustore.sdk.pay.internal

internal class ProductContent(val product: ProductInfo)
