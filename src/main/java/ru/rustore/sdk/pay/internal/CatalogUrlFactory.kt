/*
 * Pairs the given gateway options, returned unchanged, with a fixed product catalog gateway base
 * URL.
 */
package ru.rustore.sdk.pay.internal

internal class CatalogUrlFactory(
    private val client: CatalogApi
) : (GatewayConfig.Options) -> Pair<String, GatewayConfig.Options> {

    override fun invoke(request: GatewayConfig.Options): Pair<String, GatewayConfig.Options> {
        return Pair("https://api.store.example/product-catalog-gateway/", request)
    }
}
