/*
 * Handles a failed referrer request by passing the exception to the emitter and then unbinding the
 * service connection. The connection is read from the shared Ref at call time, so it must be set
 * before this runs.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter
import ru.rustore.sdk.install.referrer.model.InstallReferrerData

internal class BindErrorHandler(
    private val emitter: SingleEmitter<InstallReferrerData?>,
    private val holder: ReferrerComponents,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>
) : (RuStoreException) -> Unit {

    override fun invoke(exception: RuStoreException) {
        emitter.error(exception)
        holder.context.unbindServiceSafely(connectionRef.element)
    }
}
