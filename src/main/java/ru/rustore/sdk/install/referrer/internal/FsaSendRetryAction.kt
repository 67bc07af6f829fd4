/*
 * Runs after each successful event send: it records a send metric, then fetches, sends and handles
 * the next queued request by building a new action one index higher. The chain ends when
 * NoEventsInQueueException reaches ErrorFallback, which yields that index as the result; other
 * errors pass up unchanged.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.onErrorReturn

internal class FsaSendRetryAction(
    private val service: FsaEventSenderJobService,
    private val index: Int
) : (Pair<FsaEventRequest, GaidInfo?>) -> Single<Int> {

    override fun invoke(pair: Pair<FsaEventRequest, GaidInfo?>): Single<Int> {
        val (request, gaidInfo) = pair
        service.analytics.apply {
            val params = mutableMapOf<String, String>().apply {
                put("phone", request.phoneNumberSha256)
                gaidInfo?.let { put("gaid", it.gaid) }
                put("eventName", request.eventName)
            }
            addDefaultParams(params)
            sendMetric(
                eventName = "SDKInstallReferrerEventSendToFSA",
                params = params
            )
        }

        // Example: the job sends event one and action 0 logs it and sends event two; action 1 logs
        // that, the queue is then empty, and the result is 2.
        val newIndex = index + 1

        // Continue with the next queued event until the queue is empty
        return service.referrerApi.run {
            Single.from(LatestRequestProvider(this))
                .flatMap(SendFsaRequestFlow(this))
        }
            .flatMap(SendFsaEventFunction(service))
            .flatMap(FsaSendRetryAction(service, newIndex))
            .onErrorReturn(ErrorFallback(newIndex))
    }
}
