/*
 * Runs the FSA and VKR sender jobs the way the scheduler would, through JobRunner, against local
 * event servers whose status the tests set. sendFsaEvent and getInstallReferrer leave work in
 * shared preferences: the FSA queue and the single stored VKR event. The jobs send that work,
 * clear it on success and keep it on a server error. JobRunner.run returns false where the job
 * finishes and true where it asks to run again.
 */
package ru.rustore.sdk.install.referrer

import android.app.job.JobScheduler
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.FsaEventSenderScheduler
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.install.referrer.internal.presentation.VkrEventSenderJobService
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.rustore.sdk.waitUntil
import ru.vk.store.StoreReferrerService
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicReference

/** The background jobs, started as JobScheduler starts them (JobRunner plays the system's part). */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val metrics = MetricsEndpoint()
    private val fsa = EventServer.fsa()
    private val vkr = EventServer.vkr()
    /**
     * A small store payload holding only the referrerId, packageName and utmSource that the checks
     * below need.
     */
    private val payload = mapOf("referrerId" to "ref-1", "packageName" to "ru.rustore.sdk", "utmSource" to "ads")

    @Before
    fun setUp() {
        // Clears the per-process components, so each test builds them on this app.
        InstallReferrerComponents::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        listOf(metrics::pointAppAt, fsa::pointAppAt, vkr::pointAppAt).forEach { it(app) }
        StoreReferrerService.install(app, StoreReferrerService(payload))
    }

    @After
    fun tearDown() = listOf(metrics, fsa, vkr).forEach { it.close() }

    private fun <T> await(task: Task<T>): T {
        val result = AtomicReference<Result<T>>()
        task.addOnSuccessListener { result.set(Result.success(it)) }
            .addOnFailureListener { result.set(Result.failure(it)) }
        waitUntil { result.get() != null }
        // Rethrows a task failure, which fails the test.
        return result.get().getOrThrow()
    }

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Reads an absent queue as an empty array.
     */
    private fun queued() = JSONArray(app.getSharedPreferences("install_referrer_fsa_sp", 0).getString("fsa_events_queue", "[]"))

    /**
     * The VKR event occupies one key, so at most one event is stored; the result is null when
     * there is none.
     */
    private fun storedVkrEvent() = app.getSharedPreferences("ru.rustore.sdk.install.referrer.vkr_proxy_events", 0)
        .getString("vkr_event_single", null)?.let(::JSONObject)

    private fun pendingJobs() = app.getSystemService(JobScheduler::class.java).allPendingJobs.map { it.service.className }

    @Test
    fun theFsaJobPostsEveryQueuedEventEmptiesTheQueueAndFinishes() {
        val client = InstallReferrerClient(app)
        await(client.sendFsaEvent(FsaEvent(PhoneNumber("+7 912 345-67-89"), "token-1", FsaEventType.Install)))
        await(client.sendFsaEvent(FsaEvent(PhoneNumber("+7 912 345-67-80"), "token-2", FsaEventType.AddToCart("p-7"))))

        // Returns false: with both events sent, the job finishes rather than asking to run again.
        assertFalse(JobRunner.run(app, FsaEventSenderJobService::class.java))

        // the newest first
        assertEquals(listOf("Token token-2", "Token token-1"), fsa.posts.map { it.authorization })
        // The destructuring relies on the newest-first order, since the cart event was queued
        // second.
        val (cart, install) = fsa.posts.map { it.body }
        assertEquals(listOf(sha256("+79123456780"), "android", "ru.rustore.sdk"),
            listOf("phone_sha256", "platform", "partner").map(cart::getString))
        assertEquals(sha256("+79123456789"), install.getString("phone_sha256"))
        // The install event has no customEventParams, so optJSONObject gives null and its
        // productId entry is null.
        assertEquals(listOf("addToCart", "p-7", "install", null), listOf(cart, install).flatMap {
            val event = it.getJSONObject("event")
            listOf(event.getString("customEventName"), event.optJSONObject("customEventParams")?.getString("productId"))
        })
        assertEquals(0, queued().length())
        // There is one send metric per posted event, each carrying the gaid.
        waitUntil { metrics.events.count { it.getString("eventName") == "SDKInstallReferrerEventSendToFSA" } == 2 }
        assertEquals("gaid-0000", metrics.params("SDKInstallReferrerEventSendToFSA")!!.getString("gaid"))
    }

    @Test
    fun theFsaJobFinishesOnAnEmptyQueueAndKeepsTheEventOnAServerError() {
        // Scheduled with nothing queued, the job finishes at once without posting.
        FsaEventSenderScheduler(app).scheduleEventSenderJob()
        assertFalse(JobRunner.run(app, FsaEventSenderJobService::class.java))
        assertTrue(fsa.posts.isEmpty())

        fsa.status = 500
        await(InstallReferrerClient(app).sendFsaEvent(FsaEvent(PhoneNumber("+79123456789"), "t", FsaEventType.Install)))
        // On a 500 the job asks to run again, and the event stays queued after its one failed
        // post.
        assertTrue(JobRunner.run(app, FsaEventSenderJobService::class.java))
        assertEquals(1, fsa.posts.size)
        assertEquals(1, queued().length())
        waitUntil { metrics.params("SDKInstallReferrerSendError") != null }
        assertTrue(metrics.params("SDKInstallReferrerSendError")!!.getString("error_code").startsWith("error code: 500"))
    }

    @Test
    fun withVkrAnalyticsTheReferrerStepSendsTheEventOrLeavesItForTheJob() {
        // Turns VKR analytics on through app metadata, so the referrer call also tries to send a
        // VKR event.
        MetricsEndpoint.setAppMetaData(app, "ru.rustore.sdk.install.referrer.ENABLE_VKR_ANALYTICS", true)
        val client = InstallReferrerClient(app)
        vkr.status = 500
        // A failed VKR send does not fail the referrer call; instead the event is stored and the
        // VKR job is scheduled.
        assertEquals("ref-1", await(client.getInstallReferrer()).referrerId)
        assertNotNull(storedVkrEvent())
        assertEquals(listOf(VkrEventSenderJobService::class.java.name), pendingJobs())

        vkr.status = 200
        assertEquals("ref-1", await(client.getInstallReferrer()).referrerId)
        val sent = vkr.posts.last().body
        // The gaid is sent as deviceId.
        assertEquals(listOf("ru.rustore.sdk", "ads", "gaid-0000"), listOf("packageName", "utmSource", "deviceId").map(sent::getString))
        // sent, removed, and the retry job left by the failed send is cancelled
        assertNull(storedVkrEvent())
        assertTrue(pendingJobs().isEmpty())
    }

    @Test
    fun theVkrJobSendsTheStoredEventAndRemovesItOrAsksForAReschedule() {
        MetricsEndpoint.setAppMetaData(app, "ru.rustore.sdk.install.referrer.ENABLE_VKR_ANALYTICS", true)
        vkr.status = 500
        await(InstallReferrerClient(app).getInstallReferrer())
        val stored = storedVkrEvent()!!

        assertTrue(JobRunner.run(app, VkrEventSenderJobService::class.java))
        // A failed job run leaves the stored event unchanged.
        assertEquals(stored.toString(), storedVkrEvent().toString())

        vkr.status = 200
        assertFalse(JobRunner.run(app, VkrEventSenderJobService::class.java))
        assertEquals(stored.toString(), vkr.posts.last().body.toString())
        // Three posts in all: the failed one from getInstallReferrer, the failed job run and this
        // successful one.
        assertEquals(3, vkr.posts.size)
        assertNull(storedVkrEvent())
    }
}
