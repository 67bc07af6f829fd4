package ru.rustore.sdk.install.referrer.internal

import model.ClientInfo

internal class MapToResultFunction(
    private val params: RefidRequestParams
) : (ClientInfo?) -> Pair<RefidRequestParams, ClientInfo?> {

    /**
     * Keeps the request params next to their result, which may be null.
     */
    override fun invoke(installReferrer: ClientInfo?): Pair<RefidRequestParams, ClientInfo?> {
        return Pair(params, installReferrer)
    }
}
