package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map

internal class ReferrerLookupMapper(
    private val repository: ReferrerApi
) : (RefidRequestParams?) -> Single<RefidRequestParams> {

    /**
     * Null params fail the chain through ThrowUnknownAction and no request is sent. Otherwise the
     * steps run in order: send, check the status, save, then emit the same params. eventName
     * carries appVersion, eventParams is null when refid is null, and the timestamp is taken when
     * this mapping runs.
     */
    override fun invoke(p1: RefidRequestParams?): Single<RefidRequestParams> =
        when (p1) {
            null -> Single.from(ThrowUnknownAction)
            else -> Single
                .from(
                    SendRequestAction(
                        owner = repository.client,
                        request = p1.packageName,
                        dto = FsaEventDto(
                            phoneSha256 = p1.deviceId,
                            partner = repository.config.context.packageName,
                            event = FsaEventDataDto(
                                eventName = p1.appVersion,
                                eventParams = p1.refid?.let { refid ->
                                    FsaEventParamsDto(
                                        productId = refid
                                    )
                                },
                                eventTimestamp = System.currentTimeMillis().toString()
                            )
                        )
                    )
                )
                .map(ErrorCodeChecker)
                .flatMap(
                    SaveRequestFlow(
                        store = repository,
                        request = p1
                    )
                )
                .map(
                    ReferrerResultProvider(
                        result = p1
                    )
                )
        }
}
