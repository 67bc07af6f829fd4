/*
 * Calls the Unity plug-in's RuStoreUnityInstallReferrerClient the way a game would, with
 * UnityPlayer.currentActivity set to a Robolectric activity. A StoreReferrerService is installed
 * for that activity's application. Every listener bumps one shared counter on success or failure,
 * and waitForAnswer blocks until the counter reaches the number of calls made so far. The first
 * two calls therefore print in call order. The last two, with an unknown "Refund" type and
 * truncated JSON, are sent together and awaited as a pair, so their lines may print in either
 * order.
 */
package ru.rustore.unitysdk.installreferrer

import android.app.Activity
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.rustore.sdk.waitUntil
import ru.rustore.unitysdk.installreferrer.callbacks.GetInstallReferrerListener
import ru.rustore.unitysdk.installreferrer.callbacks.SendFsaEventListener
import ru.vk.store.StoreReferrerService
import java.util.concurrent.atomic.AtomicInteger

/**
 * Example: Unity's part. The engine runs in an activity, the store app is installed; the game calls the
 * plug-in's getInstallReferrer and sendFsaEvent (a good event, an unknown type, malformed JSON) and
 * prints what each listener received.
 */
@RunWith(RobolectricTestRunner::class)
class UnityPluginExample {
    /**
     * Counts every answer across all listeners; it is atomic because the listeners and the waiting
     * test thread both touch it.
     */
    private val answers = AtomicInteger()

    /**
     * count is cumulative: the fourth answer overall, not the fourth for one call.
     */
    private fun waitForAnswer(count: Int) = waitUntil { answers.get() >= count }

    /**
     * Builds a send listener that labels its lines with the call's name and counts its single
     * answer.
     */
    private fun listener(call: String) = object : SendFsaEventListener {
        override fun OnSuccess() = println("$call: OnSuccess").also { answers.incrementAndGet() }
        override fun OnFailure(throwable: Throwable) = println("$call: OnFailure $throwable").also { answers.incrementAndGet() }
    }

    @Test
    fun run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val app = UnityPlayer.currentActivity.application
        MetricsEndpoint().use { metrics ->
            metrics.pointAppAt(app)
            StoreReferrerService.install(app, StoreReferrerService(mapOf(
                "referrerId" to "ref-1", "installReferrer" to "utm_source=ads", "referrerClickTimestamp" to 1700000000999L,
                "installBeginTimestamp" to 1700000100500L, "packageName" to app.packageName,
            )))

            RuStoreUnityInstallReferrerClient.getInstallReferrer(object : GetInstallReferrerListener {
                override fun OnSuccess(result: InstallReferrer) = println("getInstallReferrer: OnSuccess $result").also { answers.incrementAndGet() }
                override fun OnFailure(throwable: Throwable) = println("getInstallReferrer: OnFailure $throwable").also { answers.incrementAndGet() }
            })
            waitForAnswer(1)
            // A well-formed event of type ViewOffer for product sku1.
            val event = """{"phoneNumber":"+7 912 345-67-89","authToken":"tok","eventType":{"type":"ViewOffer","productId":"sku1"}}"""
            RuStoreUnityInstallReferrerClient.sendFsaEvent(event, listener("sendFsaEvent(ViewOffer)"))
            waitForAnswer(2)
            // The replace swaps the type name only, leaving the rest of the event unchanged.
            RuStoreUnityInstallReferrerClient.sendFsaEvent(event.replace("ViewOffer", "Refund"), listener("sendFsaEvent(Refund)"))
            // Cut off mid-string, so this input cannot parse as JSON.
            RuStoreUnityInstallReferrerClient.sendFsaEvent("""{"phoneNumber":"+7 912""", listener("sendFsaEvent(malformed)"))
            waitForAnswer(4)
        }
    }
}
