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
                        httpClient = repository.client,
                        senderPackageName = p1.packageName,
                        eventDto = FsaEventDto(
                            deviceId = p1.deviceId,
                            appPackage = repository.config.packageName,
                            eventData = FsaEventDataDto(
                                eventName = p1.appVersion,
                                eventParams = p1.refid?.let { refid ->
                                    FsaEventParamsDto(
                                        refId = refid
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
                        repository = repository,
                        result = p1
                    )
                )
                .map(
                    ReferrerResultProvider(
                        result = p1
                    )
                )
        }
}
