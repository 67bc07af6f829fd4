/*
 * Builds the request for an application's purchases by package name, sending a header that is
 * "true" when withUserLoyalty is false.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.PackageName

internal class ApplicationPurchasesRequest(
    private val packageName: PackageName,
    private val withUserLoyalty: Boolean
) : () -> ApiRequest {
    override fun invoke(): ApiRequest {
        val headers = mapOf("rustore-loyalty-disabled" to (!withUserLoyalty).toString())
        return ApiRequest("api/v1/purchases/applications/${packageName.value}", headers, null)
    }
}
