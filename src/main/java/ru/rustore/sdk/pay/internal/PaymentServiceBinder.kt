/*
 * Binds to the RuStore payment info service and emits the resulting connection through a Single
 * emitter. It first checks that RuStore is installed, then resolves the service component from the
 * intent action. It errors with an outdated exception when no component is found or binding is
 * refused. The connection reports success or failure back through the emitter, and the service is
 * unbound when the emitter finishes.
 */
package ru.rustore.sdk.pay.internal

import android.content.Context
import android.content.Intent
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class PaymentServiceBinder(
    private val context: Context,
    private val strict: Boolean
) : (SingleEmitter<PaymentServiceConnection>) -> Unit {

    override fun invoke(emitter: SingleEmitter<PaymentServiceConnection>) {
        try {
            if (!RuStoreUtils.isRuStoreInstalled(context)) {
                emitter.error(RuStoreNotInstalledException())
                return
            }

            val intent = Intent("ru.vk.store.provider.RuStorePaymentInfoProvider")
            val resolveInfos =
                context.packageManager.queryIntentServices(intent, 0)
            val serviceComponent = resolveInfos.findRuStoreServiceComponentName()

            if (serviceComponent == null) {
                emitter.error(RuStoreOutdatedException())
                return
            }
            intent.component = serviceComponent
            val serviceConnection = PaymentInfoServiceConnection(
                PackageName(context.packageName),
                strict,
                { emitter.success(it) },
                { emitter.error(it) },
            )

            // This is registered before bindService, so the unbind is already attached once any
            // later success or error from the connection reaches the emitter.
            emitter.onFinish { context.unbindService(serviceConnection) }

            val flag = Context.BIND_AUTO_CREATE
            if (!context.bindService(intent, serviceConnection, flag)) {
                emitter.error(RuStoreOutdatedException())
            }
        } catch (t: Throwable) {
            // An exception thrown anywhere above, such as a SecurityException from bindService, is
            // handed to the emitter instead of escaping the caller.
            emitter.error(t)
        }
    }
}
