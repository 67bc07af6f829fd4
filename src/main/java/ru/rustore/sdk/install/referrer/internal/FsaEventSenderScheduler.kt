/*
 * Asks the platform JobScheduler to run FsaEventSenderJobService once any network is available,
 * always under the same job id.
 */
package ru.rustore.sdk.install.referrer.internal

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService

/** Schedules the FSA sender job, which posts the queued requests; a pending one is replaced. */
internal class FsaEventSenderScheduler(private val context: Context) {
    fun scheduleEventSenderJob() {
        // When the system service is not a JobScheduler, the safe cast yields null and nothing is
        // scheduled.
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return
        val component = ComponentName(context, FsaEventSenderJobService::class.java)
        scheduler.schedule(
            JobInfo.Builder(FSA_JOB_ID, component).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()
        )
    }

    companion object {
        /**
         * This one fixed id is what lets each new schedule take the place of the pending job, so
         * no other job in the app may use it.
         */
        const val FSA_JOB_ID = 1847392654
    }
}
