package ru.rustore.sdk.install.referrer

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.vk.store.StoreReferrerService

/**
 * Example: an app with the store app installed asks for its install referrer, checks the service and
 * sends an FSA event; the system then runs the FSA sender job against the FSA server stand-in.
 * Prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerExample {

    /**
     * Puts either the success value or the failure into one slot, idling the main looper every 5
     * ms until the slot is set. The loop has no upper bound, and a task that succeeds with null
     * keeps it looping.
     */
    private fun <T> await(task: Task<T>): Any? {
        var result: Any? = null
        task.addOnSuccessListener { result = it }.addOnFailureListener { result = it }
        while (result == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        MetricsEndpoint().use { metrics ->
            EventServer.fsa().use { fsa ->
                metrics.pointAppAt(app)
                fsa.pointAppAt(app)
                // The service answers with this map; its packageName is the app's own, and both
                // timestamps are epoch milliseconds.
                StoreReferrerService.install(app, StoreReferrerService(mapOf(
                    "referrerId" to "ref-1", "installReferrer" to "utm_source=ads", "packageName" to app.packageName,
                    "referrerClickTimestamp" to 1700000000999L, "installBeginTimestamp" to 1700000100500L, "utmSource" to "ads",
                )))

                val client = InstallReferrerClient(app)
                println("getInstallReferrer: ${await(client.getInstallReferrer())}")
                println("getInstallReferrerV2: ${await(client.getInstallReferrerV2())}")
                print("getDebugInfo: ${client.getDebugInfo()}")
                println("isReferrerServiceAvailable: ${client.isReferrerServiceAvailable()}")
                // The purchase event carries the phone number, an auth token and the product id
                // "prod-7".
                val event = FsaEvent(PhoneNumber("+7 912 345-67-89"), "token-1", FsaEventType.Purchase("prod-7"))
                println("sendFsaEvent: ${await(client.sendFsaEvent(event))}")

                // The job runs synchronously here, after the event was handed to sendFsaEvent; its
                // returned flag is printed as the reschedule answer.
                val reschedule = JobRunner.run(app, FsaEventSenderJobService::class.java)
                println("FSA job finished, reschedule: $reschedule")
                fsa.posts.forEach { println("FSA server got (${it.authorization}): ${it.body}") }
            }
        }
    }
}
