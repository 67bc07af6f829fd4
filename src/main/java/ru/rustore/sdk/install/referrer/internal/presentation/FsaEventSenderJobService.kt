/*
 * Drains the queued FSA requests as a platform job: it fetches the latest request and sends it,
 * and FsaSendRetryAction repeats that until the queue is empty, all subscribed on the io
 * dispatcher. An empty queue, even at the start, counts as success, and the job finishes without a
 * reschedule. Any other error sends an error metric and asks for a reschedule. onStopJob sets
 * stopped and disposes the chain, and finishJob checks that flag before reporting.
 */
package ru.rustore.sdk.install.referrer.internal.presentation

import android.app.job.JobParameters
import android.app.job.JobService
import ru.rustore.sdk.install.referrer.internal.ErrorFallback
import ru.rustore.sdk.install.referrer.internal.FsaSendRetryAction
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.LatestRequestProvider
import ru.rustore.sdk.install.referrer.internal.SendFsaEventFunction
import ru.rustore.sdk.install.referrer.internal.SendFsaRequestFlow
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

internal class FsaEventSenderJobService : JobService() {

    private var disposable: Disposable? = null

    /**
     * Volatile because onStopJob writes it on the main thread, while finishJob may read it from
     * whatever thread the subscriber callbacks run on.
     */
    @Volatile
    private var stopped = false

    private val module by lazy(LazyThreadSafetyMode.NONE) {
        InstallReferrerComponents.getInstance(applicationContext)
    }

    /**
     * Public because FsaSendRetryAction reads the API and analytics from the service instance it
     * is given.
     */
    val referrerApi by lazy(LazyThreadSafetyMode.NONE) {
        module.referrerApi
    }

    val analytics by lazy(LazyThreadSafetyMode.NONE) {
        module.metricsTracker
    }

    val serviceHolder by lazy(LazyThreadSafetyMode.NONE) {
        module.serviceHolder
    }

    override fun onStartJob(params: JobParameters): Boolean {
        disposable = referrerApi.run {
            Single.from(LatestRequestProvider(this))
                .flatMap(SendFsaRequestFlow(this))
        }
            .flatMap(SendFsaEventFunction(this))
            .flatMap(FsaSendRetryAction(this, 0))
            .onErrorReturn(ErrorFallback(0))
            .subscribeOn(Dispatchers.io)
            .subscribe(
                onError = {
                    val metricParams = mutableMapOf<String, String>().apply {
                        // A null message becomes the text "null" through toString().
                        put("error_code", it.message.toString())
                        put("phone", "")
                    }
                    analytics.addDefaultParams(metricParams)
                    analytics.sendMetric("SDKInstallReferrerSendError", metricParams)
                    finishJob(this, params, true)
                },
                onSuccess = {
                    finishJob(this, params, false)
                }
            )
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        stopped = true
        disposable?.dispose()
        // Returning true asks the system to reschedule the stopped job.
        return true
    }

    companion object {
        private fun finishJob(
            service: FsaEventSenderJobService,
            jobParameters: JobParameters,
            needsReschedule: Boolean
        ) {
            // Once stopped, the system has already ended the job, so jobFinished is not called.
            if (!service.stopped) {
                service.jobFinished(jobParameters, needsReschedule)
            }
        }
    }
}
