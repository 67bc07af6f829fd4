/*
 * Binds to the RuStore install referrer service and delivers the GAID it reports through a
 * SingleEmitter. Before binding, it checks that RuStore is installed and that a matching service
 * component exists, failing with RuStoreNotInstalledException or RuStoreOutdatedException. The
 * connection's success and error callbacks each emit once and then unbind the connection
 * themselves.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import org.json.JSONException
import org.json.JSONObject
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class BindReferrerServiceAction(
    private val dependencies: ReferrerDependencies,
) : (SingleEmitter<GaidInfo?>) -> Unit {
    override fun invoke(emitter: SingleEmitter<GaidInfo?>) {
        with(dependencies) {
            if (RuStoreUtils.isRuStoreInstalled(context).not()) {
                emitter.error(RuStoreNotInstalledException())
                return
            }
            val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
            val services = context.packageManager.queryIntentServices(intent, 0)
            val name = services.findRuStoreServiceComponentName()
            if (name == null) {
                emitter.error(RuStoreOutdatedException())
                return
            }
            intent.component = name

            // Declared lateinit so the callbacks below can refer to the connection they belong to
            // when they unbind it.
            lateinit var connection: ServiceConnection
            connection = AdvServiceConnection(
                context.packageName,
                {
                    // A null payload is not an error: the emitter succeeds with a null GaidInfo.
                    var gaidInfo: GaidInfo? = null
                    if (it != null) {
                        try {
                            val json = JSONObject(it)
                            // If GAID_KEY is missing, getString throws JSONException, which is
                            // emitted as the error instead of a result.
                            val id = json.getString("GAID_KEY")
                            gaidInfo = GaidInfo()
                            gaidInfo.gaid = id
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            emitter.error(e)
                            context.unbindServiceSafely(connection)
                            return@AdvServiceConnection
                        }
                    }
                    emitter.success(gaidInfo)
                    context.unbindServiceSafely(connection)
                },
                {
                    emitter.error(it)
                    context.unbindServiceSafely(connection)
                }
            )
            // If bindService throws or refuses, the connection is unbound and the error is emitted.
            val result = runCatching {
                // A false return from bindService becomes a thrown RuStoreOutdatedException, so it
                // takes the same failure path as an exception.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE) || throw RuStoreOutdatedException()
            }
            result.exceptionOrNull()?.let {
                context.unbindServiceSafely(connection)
                emitter.error(it)
            }
        }
    }
}
