/*
 * Delivers the referrer data to the emitter as the success result, then unbinds the service
 * connection held in the shared Ref, so every result releases the binding it arrived through.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter
import ru.rustore.sdk.install.referrer.model.InstallReferrerData

internal class BindSuccessHandler(
    private val emitter: SingleEmitter<InstallReferrerData?>,
    private val holder: ReferrerComponents,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>
) : (InstallReferrerData) -> Unit {

    override fun invoke(referrerData: InstallReferrerData) {
        emitter.success(referrerData)
        holder.context.unbindServiceSafely(connectionRef.element)
    }
}
