/*
 * Binds to the RuStore install referrer service and reports the outcome through a SingleEmitter.
 * It first checks that RuStore is installed, sends a request metric, then resolves the service
 * component for a fixed intent action. The success and error handlers given to the connection
 * share one Ref, which is filled with the connection before binding, so either handler can unbind
 * it once a result or error arrives.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.install.referrer.BuildConfig
import ru.rustore.sdk.install.referrer.model.InstallReferrerData
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class ReferrerServiceBinder(
    private val holder: ReferrerComponents
) : (SingleEmitter<InstallReferrerData?>) -> Unit {

    override fun invoke(emitter: SingleEmitter<InstallReferrerData?>) {
        val context = holder.context
        if (!RuStoreUtils.isRuStoreInstalled(context)) {
            emitter.error(RuStoreNotInstalledException())
            return
        }
        val metricsReporter = holder.metricsReporter
        // The metric goes out before the component lookup, so it is sent even when the lookup or
        // binding later fails.
        metricsReporter.sendMetric("SDKInstallReferrerRefidRequest", buildMap {
            put("sdkVersion", BuildConfig.SDK_VERSION)
            put("appVersion", metricsReporter.getAppVersionCode().toString())
            metricsReporter.addDefaultParams(this)
        })
        val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
        // No matching RuStore component means RuStore is present but lacks this service, and that
        // case is reported as outdated.
        context.packageManager.queryIntentServices(intent, 0).findRuStoreServiceComponentName()
            ?.let { intent.component = it }
            ?: run {
                emitter.error(RuStoreOutdatedException())
                return
            }

        val connectionRef = Ref.ObjectRef<ServiceConnection>()
        val connection = InstallReferrerServiceConnection(
            context.packageName,
            holder.payloadParser,
            BindSuccessHandler(emitter, holder, connectionRef),
            BindErrorHandler(emitter, holder, connectionRef)
        )
        // Must happen before bindService, because the handlers read connectionRef.element when
        // they unbind.
        connectionRef.element = connection
        // If bindService throws or refuses, the connection is released and the error reaches the
        // emitter.
        runCatching {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE) || throw RuStoreOutdatedException()
        }
            .onFailure { error ->
                context.unbindServiceSafely(connection)
                emitter.error(error)
            }
    }
}
