/*
 * Turns an FsaEventRequest into a Single that binds the referrer service through the job service's
 * dependencies and pairs the request with the resulting GaidInfo.
 */
package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.timeout

internal class SendFsaEventFunction(
    private val fsaEventSenderJobService: FsaEventSenderJobService
) : (FsaEventRequest) -> Single<Pair<FsaEventRequest, GaidInfo?>> {
    /**
     * TimeoutIgnorer sees errors before ReturnNullOnErrorFunction; since the latter maps every
     * error to null and the final map only builds a Pair, the returned Single yields a pair rather
     * than an error.
     */
    override fun invoke(params: FsaEventRequest): Single<Pair<FsaEventRequest, GaidInfo?>> {
        // Binding gets 15 seconds. Any error left after that becomes a null GaidInfo, so the
        // result still pairs with params.
        return Single
            .create(BindReferrerServiceAction(fsaEventSenderJobService.serviceHolder.dependencies))
            .timeout(15, TimeUnit.SECONDS)
            .onErrorReturn(TimeoutIgnorer)
            .onErrorReturn(ReturnNullOnErrorFunction)
            .map(MapToResultFunction(params))
    }
}
