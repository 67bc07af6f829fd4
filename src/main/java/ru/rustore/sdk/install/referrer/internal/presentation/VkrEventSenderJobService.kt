/*
 * Resends the stored VKR event as a platform job and reports the result to the job scheduler. A
 * failure sends an InstallReferrerProxyError metric and finishes with a reschedule request;
 * success finishes without one. onStopJob sets stopped before disposing, so a later callback skips
 * jobFinished.
 */
package ru.rustore.sdk.install.referrer.internal.presentation

import android.app.job.JobParameters
import android.app.job.JobService
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.ReadStoredVkrEventAction
import ru.rustore.sdk.install.referrer.internal.SendStoredVkrEventFlow
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

/**
 * Job that reads the stored VKR event and sends it with SendStoredVkrEventFlow on the io
 * dispatcher.
 */
internal class VkrEventSenderJobService : JobService() {

    /**
     * Kept so onStopJob can cancel the running chain.
     */
    private var disposable: Disposable? = null

    /**
     * Volatile because it is written on the main thread and read in the subscriber callbacks.
     */
    @Volatile
    private var stopped = false

    private val module by lazy(LazyThreadSafetyMode.NONE) {
        InstallReferrerComponents.getInstance(applicationContext)
    }

    val repository by lazy(LazyThreadSafetyMode.NONE) {
        module.vkrEventRepository
    }

    val analytics by lazy(LazyThreadSafetyMode.NONE) {
        module.metricsTracker
    }

    override fun onStartJob(params: JobParameters): Boolean {
        // Any error in reading or sending is reported and asks for a reschedule.
        disposable = repository.run {
            // The read happens on subscription, so subscribeOn below moves it off the main thread
            // that calls onStartJob.
            Single.from(ReadStoredVkrEventAction(this))
                .flatMap(SendStoredVkrEventFlow(this))
        }
            .subscribeOn(Dispatchers.io)
            .subscribe(
                onError = {
                    val metricParams = mutableMapOf<String, String>().apply {
                        // A null message is reported as "Unknown error", and unlike the FSA job no
                        // phone key is added.
                        put("error_code", it.message ?: "Unknown error")
                    }
                    analytics.addDefaultParams(metricParams)
                    analytics.sendMetric("InstallReferrerProxyError", metricParams)
                    finishJob(this, params, true)
                },
                onSuccess = {
                    finishJob(this, params, false)
                }
            )
        // Returning true keeps the job running after this method returns, until finishJob calls
        // jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        stopped = true
        disposable?.dispose()
        return true
    }

    companion object {
        private fun finishJob(
            service: VkrEventSenderJobService,
            jobParameters: JobParameters,
            needsReschedule: Boolean
        ) {
            if (!service.stopped) {
                service.jobFinished(jobParameters, needsReschedule)
            }
        }
    }
}
