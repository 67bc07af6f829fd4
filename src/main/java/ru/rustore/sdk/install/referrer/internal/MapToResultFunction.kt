/*
 * Pairs the fixed request given at construction with whatever GaidInfo arrives, including null.
 */
package ru.rustore.sdk.install.referrer.internal

internal class MapToResultFunction(
    private val params: FsaEventRequest
) : (GaidInfo?) -> Pair<FsaEventRequest, GaidInfo?> {

    override fun invoke(gaidInfo: GaidInfo?): Pair<FsaEventRequest, GaidInfo?> {
        return Pair(params, gaidInfo)
    }
}
