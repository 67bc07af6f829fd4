package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.timeout
import ru.rustore.sdk.install.referrer.model.InstallReferrerData

internal class FetchReferrerPipeline(
    private val vkrProxyComponentHolder: ReferrerComponents
) : (InstallReferrerData?) -> Single<InstallReferrerData?> {

    override fun invoke(referrerData: InstallReferrerData?): Single<InstallReferrerData?> {
        // With null data or analytics off, the data is returned unchanged and no service is
        // bound.
        if (referrerData == null || !vkrProxyComponentHolder.configProvider.analyticsEnabled) {
            return Single.from(ResultSupplier(referrerData))
        }
        // Binding gets 15 seconds. Errors after it are swallowed by IgnoreThrowableFunction, and
        // the last map emits the data, so the caller gets its input whatever the event step does.
        return Single
            .create(BindReferrerServiceAction(vkrProxyComponentHolder.serviceHolder.dependencies))
            .timeout(15, TimeUnit.SECONDS)
            .onErrorReturn(TimeoutIgnorer)
            .onErrorReturn(ErrorToNullMapper)
            .map(VkrEventBuilder(referrerData, vkrProxyComponentHolder))
            .flatMap(SendEventSingleFunction(vkrProxyComponentHolder))
            .doOnSuccess(CancelVkrJobFunction(vkrProxyComponentHolder))
            .onErrorReturn(IgnoreThrowableFunction)
            .map(ConstantResultFunction(referrerData))
    }
}
