/*
 * Drives RuStoreUnityInstallReferrerClient through its Unity listeners with a Robolectric
 * activity, StoreReferrerService and MetricsEndpoint. Both listeners push each outcome into one
 * queue, and next() takes them in arrival order. Each client call must therefore give exactly one
 * callback before the next assertion. The last two tests check FsaEventTypeDeserializer on its
 * own, through a Gson built with it.
 */
package ru.rustore.unitysdk.installreferrer

import android.app.Activity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.install.referrer.model.InstallReferrerException.InvalidPhoneNumberException
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.rustore.sdk.waitUntil
import ru.rustore.unitysdk.installreferrer.callbacks.GetInstallReferrerListener
import ru.rustore.unitysdk.installreferrer.callbacks.SendFsaEventListener
import ru.rustore.unitysdk.installreferrer.internal.FsaEventTypeDeserializer
import ru.vk.store.StoreReferrerService
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class RuStoreUnityInstallReferrerClientTest {
    /** What the Unity listeners received: the referrer, "OnSuccess" or the failure's cause. */
    private val received = LinkedBlockingQueue<Any>()

    private val referrerListener = object : GetInstallReferrerListener {
        override fun OnSuccess(result: InstallReferrer) { received.add(result) }
        override fun OnFailure(throwable: Throwable) { received.add(throwable) }
    }

    private val eventListener = object : SendFsaEventListener {
        override fun OnSuccess() { received.add("OnSuccess") }
        override fun OnFailure(throwable: Throwable) { received.add(throwable) }
    }

    /**
     * waitUntil polls until a result arrives; remove takes the oldest one, pairing each call with
     * its own outcome.
     */
    private fun next(): Any {
        waitUntil { received.isNotEmpty() }
        return received.remove()
    }

    /**
     * Only the phone number and eventType.type vary; authToken and productId stay fixed.
     */
    private fun event(phone: String, type: String) =
        """{"phoneNumber":"$phone","authToken":"tok","eventType":{"type":"$type","productId":"sku1"}}"""

    /** One test: the object makes its client once, on the activity current at its first call. */
    @Test
    fun bothCallsAnswerTheUnityListenerOnTheCurrentActivity() {
        // Clears the static instance field of InstallReferrerComponents by reflection, so the
        // components are built again within this test rather than reused from an earlier one.
        InstallReferrerComponents::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // setup() takes the activity through creation to resumed; the client reads
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val app = UnityPlayer.currentActivity.application
        // use closes the endpoint when the block ends, after metric posts were sent to it.
        MetricsEndpoint().use { metrics ->
            metrics.pointAppAt(app)
            // The store app isn't installed yet, so this fails with RuStoreNotInstalledException.
            RuStoreUnityInstallReferrerClient.getInstallReferrer(referrerListener)
            assertTrue(next() is RuStoreNotInstalledException)

            // Installs the store package with a referrer service that answers a JSON object built
            // from this map.
            StoreReferrerService.install(app, StoreReferrerService(mapOf("referrerId" to "ref-1", "installReferrer" to "utm")))
            RuStoreUnityInstallReferrerClient.getInstallReferrer(referrerListener)
            assertEquals("ref-1" to "utm", (next() as InstallReferrer).let { it.referrerId to it.installReferrer })

            RuStoreUnityInstallReferrerClient.sendFsaEvent(event("+7 912 345-67-89", "ViewOffer"), eventListener)
            assertEquals("OnSuccess", next())
            // "12345" is rejected as a phone number, while the formatted number above was
            // accepted.
            RuStoreUnityInstallReferrerClient.sendFsaEvent(event("12345", "ViewOffer"), eventListener)
            assertTrue(next() is InvalidPhoneNumberException)
            RuStoreUnityInstallReferrerClient.sendFsaEvent(event("+7 912 345-67-89", "Refund"), eventListener)
            // "Refund" is not one of the event types the deserializer accepts.
            assertTrue(next() is JsonParseException)
            // Truncated JSON fails to parse with JsonSyntaxException.
            RuStoreUnityInstallReferrerClient.sendFsaEvent("""{"phoneNumber":""", eventListener)
            assertTrue(next() is JsonSyntaxException)
        }
    }

    /**
     * Registering the deserializer makes fromJson(…, FsaEventType) go through it.
     */
    private val gson = GsonBuilder().registerTypeAdapter(FsaEventType::class.java, FsaEventTypeDeserializer()).create()

    private fun type(json: String) = gson.fromJson(json, FsaEventType::class.java)

    @Test
    fun eachTypeBecomesItsEventType() {
        // Install takes no productId; the other four types are built with theirs, "p".
        assertEquals(FsaEventType.Install, type("""{"type":"Install"}"""))
        assertEquals(
            listOf(FsaEventType.ViewOffer("p"), FsaEventType.AddToCart("p"), FsaEventType.Purchase("p"), FsaEventType.AddToWishlist("p")),
            listOf("ViewOffer", "AddToCart", "Purchase", "AddToWishlist").map { type("""{"type":"$it","productId":"p"}""") }
        )
    }

    @Test
    fun aMissingOrUnknownTypeOrAMissingProductIdIsRejected() {
        // Returns the thrown exception, or null if parsing succeeded.
        fun failure(json: String) = runCatching { type(json) }.exceptionOrNull()
        assertEquals("Missing 'type' field", (failure("""{"productId":"p"}""") as JsonParseException).message)
        // The type name matches case-sensitively, so "install" is unknown; the message echoes the
        // given name.
        assertEquals("Unknown eventType: install", (failure("""{"type":"install"}""") as JsonParseException).message)
        // Purchase without a productId fails with NullPointerException, not JsonParseException.
        assertTrue(failure("""{"type":"Purchase"}""") is NullPointerException)
    }
}
