package ru.rustore.sdk.install.referrer.internal

internal class MapToResultFunction(
    private val params: RefidRequestParams
) : (GaidInfo?) -> Pair<RefidRequestParams, GaidInfo?> {

    /**
     * Keeps the request params next to their result, which may be null.
     */
    override fun invoke(installReferrer: GaidInfo?): Pair<RefidRequestParams, GaidInfo?> {
        return Pair(params, installReferrer)
    }
}
