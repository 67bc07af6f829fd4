/*
 * Loads coupon entries through a reactive chain. The state holder issues a request, the response
 * is unwrapped, and a remote call is made with the result. The final JSON's body object is then
 * flattened into key/value entries.
 */
package ru.rustore.sdk.pay.internal

import org.json.JSONObject
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map

internal class CouponsLoader(
    private val source: RemoteSource,
    private val parser: BodyParser
) {

    fun loadCoupons(): Single<List<BodyEntry>> {
        val stateHolder = source.transport.stateHolder

        return stateHolder.request(RequestCall(stateHolder))
            .map(ResponseUnwrapper)
            .flatMap(RemoteCall(source))
            .map { response ->
                // Every key of the "body" object becomes one entry with its string value
                buildList {
                    // JSONException is thrown when "body" is missing or is not an object, and that
                    // failure ends the Single with an error. Entry order follows the JSONObject's
                    // key iteration order.
                    val body = JSONObject(response.json).getJSONObject("body")
                    val keys = body.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        add(BodyEntry(key, body.getString(key)))
                    }
                }
            }
    }
}
