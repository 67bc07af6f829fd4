package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map

internal class SendFsaRequestFlow(
    private val repository: ReferrerApi
) : (FsaEventRequest?) -> Single<FsaEventRequest> {

    /**
     * Null params fail the chain through ThrowNoEventsAction and no request is sent. Otherwise the
     * steps run in order: send, check the status, remove it from the queue, then emit the same
     * params. eventParams is null when productId is null, and the timestamp is taken when this
     * mapping runs.
     */
    override fun invoke(request: FsaEventRequest?): Single<FsaEventRequest> =
        when (request) {
            null -> Single.from(ThrowNoEventsAction)
            else -> Single
                .from(
                    SendRequestAction(
                        owner = repository.client,
                        authToken = request.authToken,
                        dto = FsaEventDto(
                            phoneSha256 = request.phoneNumberSha256,
                            partner = repository.config.context.packageName,
                            event = FsaEventDataDto(
                                eventName = request.eventName,
                                eventParams = request.productId?.let { productId ->
                                    FsaEventParamsDto(
                                        productId = productId
                                    )
                                },
                                eventTimestamp = System.currentTimeMillis().toString()
                            )
                        )
                    )
                )
                .map(ErrorCodeChecker)
                .flatMap(
                    RemoveRequestFlow(
                        store = repository,
                        request = request
                    )
                )
                .map(
                    ReferrerResultProvider(
                        result = request
                    )
                )
        }
}
