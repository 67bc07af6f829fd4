/*
 * On receiving a phone number, binds the referrer service on the io dispatcher and passes the bind
 * result to a metrics reporter built from the number and event name.
 */
package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn
import ru.rustore.sdk.reactive.single.timeout

internal class PhoneNumberRequestAction(
    private val owner: ReferrerComponents,
    private val eventName: String
) : (PhoneNumber) -> Unit {

    override fun invoke(number: PhoneNumber) {
        // The bind is capped at 15 seconds, and its errors pass through TimeoutIgnorer before
        // reaching the error reporter; invoke returns at once and keeps no Disposable.
        Single.create(BindReferrerServiceAction(owner.serviceHolder.dependencies))
                .timeout(15, TimeUnit.SECONDS)
                .onErrorReturn(TimeoutIgnorer)
                .subscribeOn(Dispatchers.io)
                .subscribe(
                    onError = ErrorMetricsReporter(owner),
                    onSuccess = FsaEventMetricsReporter(owner, number, eventName)
                )
    }

}
