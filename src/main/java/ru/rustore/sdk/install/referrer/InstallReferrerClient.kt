/*
 * Exposes install-referrer data, a check for whether the referrer service can be reached, a debug
 * summary and FSA event sending, all built on components taken from a shared locator. Both
 * referrer methods run the same reactive chain: bind to the service, handle the referrer-id
 * response as a side step, then fetch the referrer on the io dispatcher. They differ only in how
 * the fetched result is mapped. Each asynchronous method creates a Task, sends the chain's error
 * or success into that task's provider, and disposes the subscription once the task completes.
 */
package ru.rustore.sdk.install.referrer

import android.content.Context
import android.content.Intent
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.install.referrer.internal.EventTypeNameProvider
import ru.rustore.sdk.install.referrer.internal.FetchReferrerPipeline
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.PhoneNumberFlow
import ru.rustore.sdk.install.referrer.internal.ReferrerComponents
import ru.rustore.sdk.install.referrer.internal.ReferrerIdResponseHandler
import ru.rustore.sdk.install.referrer.internal.ReferrerLogger
import ru.rustore.sdk.install.referrer.internal.ReferrerServiceBinder
import ru.rustore.sdk.install.referrer.internal.ReferrerTimer
import ru.rustore.sdk.install.referrer.internal.ScheduleFsaSenderAction
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.install.referrer.model.InstallReferrerV2
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

public class InstallReferrerClient(context: Context) {

    /**
     * The locator and the context field below both use the application context, so the client
     * keeps no reference to a shorter-lived context such as an Activity that was passed in.
     */
    private val serviceLocator: InstallReferrerComponents = InstallReferrerComponents.getInstance(context.applicationContext)

    private val applicationContext: Context = context.applicationContext

    /**
     * This single ReferrerComponents instance is handed to every pipeline step in the methods
     * below, so all steps share its state.
     */
    private val installReferrerController: ReferrerComponents = serviceLocator.referrerService

    private val referrerLogger: ReferrerLogger = serviceLocator.sessionMonitor

    private val referrerTimer: ReferrerTimer = serviceLocator.eventState

    /**
     * The fetch runs only after the binder emits successfully. The response handler runs between
     * the two as a side step, and its value passes on unchanged to the fetch.
     */
    public fun getInstallReferrer(): Task<InstallReferrer> {
        val (task, taskProvider) = Task.create<InstallReferrer>()

        val disposable: Disposable =
            Single.create(ReferrerServiceBinder(installReferrerController))
                .doOnSuccess(ReferrerIdResponseHandler(installReferrerController))
                .flatMap(FetchReferrerPipeline(installReferrerController))
                .subscribeOn(Dispatchers.io)
                .map { result ->
                    result!!.let {
                        // A null referrerId or installReferrer becomes an empty string. Every
                        // other field is copied as-is, so the timestamps stay in milliseconds
                        // here, while getInstallReferrerV2 divides them by 1000.
                        InstallReferrer(
                            it.referrerId.orEmpty(),
                            it.installReferrer.orEmpty(),
                            it.referrerClickTimestamp,
                            it.installBeginTimestamp,
                            it.googlePlayInstantParam,
                            it.deviceId,
                            it.packageName,
                            it.referrerQueryTimeoutSeconds,
                            it.installTimeout,
                            it.supportsMultiInstall,
                            it.applicationDeferredDeeplinkUrl,
                            it.instantAppDeferredDeeplinkUrl
                        )
                    }
                }
                .subscribe(
                    onError = taskProvider::setTaskErrorResult,
                    onSuccess = taskProvider::setTaskSuccessResult
                )
        // The listener runs once the task holds a success or an error, and it disposes the
        // subscription created above.
        task.addOnCompletionListener {
            disposable.dispose()
        }

        return task
    }

    /**
     * Runs the same bind, handle and fetch chain as getInstallReferrer, but maps the result into
     * the smaller InstallReferrerV2 model with UTM and product fields.
     */
    public fun getInstallReferrerV2(): Task<InstallReferrerV2> {
        val (task, taskProvider) = Task.create<InstallReferrerV2>()

        // A missing timestamp stays null. The division truncates, so 1700000000999 ms becomes
        // 1700000000 s.
        val disposable = Single.create(ReferrerServiceBinder(installReferrerController))
            .doOnSuccess(ReferrerIdResponseHandler(installReferrerController))
            .flatMap(FetchReferrerPipeline(installReferrerController))
            .subscribeOn(Dispatchers.io)
            .map { result ->
                result!!.let {
                    // Timestamps are converted from milliseconds to seconds
                    InstallReferrerV2(
                        installReferrer = it.installReferrer.orEmpty(),
                        referrerClickTimestamp = it.referrerClickTimestamp?.div(1000L),
                        installBeginTimestamp = it.installBeginTimestamp?.div(1000L),
                        productId = it.productId,
                        utmSource = it.utmSource,
                        utmTerm = it.utmTerm,
                        ruStorePaymentId = it.ruStorePaymentId
                    )
                }
            }
            .subscribe(
                onError = taskProvider::setTaskErrorResult,
                onSuccess = taskProvider::setTaskSuccessResult
            )
        // Disposes the subscription once the task has a result.
        task.addOnCompletionListener { disposable.dispose() }

        return task
    }

    /**
     * Produces four newline-terminated lines, such as "  RuStore installed: true".
     * isReferrerServiceAvailable repeats the install check on its own, so the installed flag is
     * computed twice per call.
     */
    public fun getDebugInfo(): String {
        val buffer = StringBuilder()
        buffer.apply {
            val isRuStoreInstalled = RuStoreUtils.isRuStoreInstalled(applicationContext)
            val isReferrerServiceAvailable = isReferrerServiceAvailable()
            append("InstallReferrerClient debug info:").append("\n")
            append("  RuStore installed: $isRuStoreInstalled").append("\n")
            append("  Service available: $isReferrerServiceAvailable").append("\n")
            append("  App package: ${applicationContext.packageName}").append("\n")
        }
        return buffer.toString()
    }

    /**
     * Returns false at once when RuStore is not installed. Otherwise it queries services for the
     * action intent with no flags, and returns true only when findRuStoreServiceComponentName
     * picks a component from the results. Any exception thrown inside the block is turned into
     * false by getOrDefault.
     */
    public fun isReferrerServiceAvailable(): Boolean {
        if (!RuStoreUtils.isRuStoreInstalled(applicationContext)) return false

        val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
        return runCatching {
            val packageManager = applicationContext.packageManager
            val resolveInfo = packageManager.queryIntentServices(intent, 0)
            val androidService = resolveInfo.findRuStoreServiceComponentName()
            androidService != null
        }.getOrDefault(false)
    }

    /**
     * Completes with Unit on success. Any failure in name resolution, in the phone number flow or
     * in scheduling reaches the task as its error.
     */
    public fun sendFsaEvent(event: FsaEvent): Task<Unit> {
        val (task, taskProvider) = Task.create<Unit>()

        // The event type name is resolved first, then the phone number flow runs. The FSA sender
        // job is scheduled only after that flow succeeds. The flow's value is dropped and success is
        // reported as Unit.
        val disposable = Single.from(EventTypeNameProvider(installReferrerController, event))
            .flatMap(PhoneNumberFlow(installReferrerController, event))
            .doOnSuccess(ScheduleFsaSenderAction(installReferrerController))
            .subscribeOn(Dispatchers.io)
            .subscribe(
                onError = taskProvider::setTaskErrorResult,
                onSuccess = { taskProvider.setTaskSuccessResult(Unit) }
            )
        // Disposes the subscription once the task completes, as the referrer methods do.
        task.addOnCompletionListener { disposable.dispose() }

        return task
    }
}
