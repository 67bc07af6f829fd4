/*
 * Picks a mapper from the product type string and maps the payload with it, and consumable and
 * non-consumable products share one mapper. An unknown type is reported through the owner's error
 * reporter and then thrown as IllegalStateException.
 */
package ru.rustore.sdk.pay.internal

internal class ProductTypeMapper(val owner: ProductDataMapper) : (TypedProductData) -> Any {
    override fun invoke(input: TypedProductData): Any =
        when (input.productType) {
            "APPLICATION" -> owner.applicationMapper.map(input.payload)
            "SUBSCRIPTION" -> owner.subscriptionMapper.map(input.payload)
            "CONSUMABLE", "NON_CONSUMABLE" -> owner.productMapper.map(input.payload)
            else -> throw IllegalStateException("Unknown product type: " + input.productType).also {
                owner.errorReporter.report(it)
            }
        }
}
