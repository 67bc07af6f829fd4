package ru.rustore.sdk.install.referrer

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Stands for the system's part in running jobs, which Robolectric's JobScheduler only records:
 * takes the job pending for [service], starts that JobService, calls onStartJob and waits (running
 * the main looper) until it calls jobFinished; a job that asks for a reschedule is pending again.
 * Returns whether it asked for one.
 */
object JobRunner {
    fun run(context: Context, service: Class<out JobService>): Boolean {
        val scheduler = context.getSystemService(JobScheduler::class.java)
        val job = scheduler.allPendingJobs.single { it.service.className == service.name }
        scheduler.cancel(job.id)
        // the system's parameters: the job id first among the numbers, the rest empty
        var id: Int? = job.id
        val constructor = JobParameters::class.java.constructors.maxBy { it.parameterCount }
        val params = constructor.newInstance(*constructor.parameterTypes.map {
            when (it) { Int::class.java -> (id ?: 0).also { id = null }; Boolean::class.java -> false; else -> null }
        }.toTypedArray()) as JobParameters
        val jobService = Robolectric.buildService(service).create().get()
        jobService.onStartJob(params)
        val end = System.currentTimeMillis() + 30_000
        while (!shadowOf(jobService).isJobFinished) {
            check(System.currentTimeMillis() < end) { "the job did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return shadowOf(jobService).isRescheduleNeeded.also { if (it) scheduler.schedule(job) }
    }
}
