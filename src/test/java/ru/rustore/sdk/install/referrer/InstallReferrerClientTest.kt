/*
 * Drives InstallReferrerClient against a store referrer service installed into the Robolectric
 * app, and against a local MetricsEndpoint. outcome turns each call's Task into a Result and runs
 * the main looper until a listener fires. The tests cover the values both referrer calls give and
 * how an absent or outdated store fails them. They also cover the debug text, and what
 * sendFsaEvent stores, reports and schedules.
 */
package ru.rustore.sdk.install.referrer

import android.app.job.JobScheduler
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.install.referrer.model.InstallReferrerException.InvalidPhoneNumberException
import ru.rustore.sdk.install.referrer.model.InstallReferrerV2
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.metrics.MetricsEndpoint
import ru.rustore.sdk.waitUntil
import ru.vk.store.StoreReferrerService
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class InstallReferrerClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val metrics = MetricsEndpoint()
    private val payload = mapOf(
        "referrerId" to "ref-1", "installReferrer" to "utm_source=ads",
        "referrerClickTimestamp" to 1700000000999L, "installBeginTimestamp" to 1700000100500L,
        "packageName" to "ru.rustore.sdk", "supportsMultiInstall" to true, "productId" to "prod-7",
        "utmSource" to "ads", "utmTerm" to "shoes", "ruStorePaymentId" to "pay-3",
    )

    @Before
    fun setUp() {
        // the components are one per process: each test starts from a fresh one on its own app
        InstallReferrerComponents::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        metrics.pointAppAt(app)
    }

    @After
    fun tearDown() = metrics.close()

    private fun clientWithStore(): InstallReferrerClient {
        // Installs the store's referrer service with the shared payload before the client is
        // built.
        StoreReferrerService.install(app, StoreReferrerService(payload))
        return InstallReferrerClient(app)
    }

    private fun <T> outcome(task: Task<T>): Result<T> {
        val result = AtomicReference<Result<T>>()
        task.addOnSuccessListener { result.set(Result.success(it)) }
            .addOnFailureListener { result.set(Result.failure(it)) }
        // waitUntil idles the main looper so a result posted there arrives, and fails after ten
        // seconds.
        waitUntil { result.get() != null }
        return result.get()
    }

    @Test
    fun getInstallReferrerGivesTheStoreServiceValues() {
        val referrer = outcome(clientWithStore().getInstallReferrer()).getOrThrow()
        // Version 1 keeps both timestamps in milliseconds, exactly as the payload gives them, and
        // passes packageName and supportsMultiInstall through.
        assertEquals(
            InstallReferrer(
                "ref-1", "utm_source=ads", 1700000000999L, 1700000100500L, null, null,
                "ru.rustore.sdk", null, null, true, null, null
            ),
            referrer
        )
    }

    @Test
    fun getInstallReferrerV2GivesTimestampsInSeconds() {
        val referrer = outcome(clientWithStore().getInstallReferrerV2()).getOrThrow()
        // Timestamps come back in whole seconds, truncated rather than rounded: 1700000000999 ms
        // gives 1700000000 and 1700000100500 gives 1700000100. referrerId is not part of this
        // form.
        assertEquals(InstallReferrerV2("utm_source=ads", 1700000000L, 1700000100L, "prod-7", "ads", "shoes", "pay-3"), referrer)

        // a referrer without timestamps still comes back
        StoreReferrerService.install(app, StoreReferrerService(payload - "referrerClickTimestamp" - "installBeginTimestamp"))
        val untimed = outcome(InstallReferrerClient(app).getInstallReferrerV2()).getOrThrow()
        assertEquals(InstallReferrerV2("utm_source=ads", null, null, "prod-7", "ads", "shoes", "pay-3"), untimed)
    }

    @Test
    fun anAbsentOrOutdatedStoreFailsTheCall() {
        val client = InstallReferrerClient(app)
        // With no store service installed, the task fails with the not-installed exception rather
        // than the call throwing.
        assertTrue(outcome(client.getInstallReferrer()).exceptionOrNull() is RuStoreNotInstalledException)
        StoreReferrerService.install(app, null)
        // Installing null leaves the store present without a usable service, which counts as
        // outdated. The same client sees the change, so the store is checked again on each call.
        assertTrue(outcome(client.getInstallReferrerV2()).exceptionOrNull() is RuStoreOutdatedException)
        // a service that refuses the binding
        StoreReferrerService.install(app, StoreReferrerService(payload))
        shadowOf(app).declareComponentUnbindable(StoreReferrerService.COMPONENT)
        // A service that cannot be bound is also reported as outdated.
        assertTrue(outcome(client.getInstallReferrer()).exceptionOrNull() is RuStoreOutdatedException)
    }

    @Test
    fun debugInfoAndServiceAvailabilityTellTheThreeStatesApart() {
        val client = InstallReferrerClient(app)
        // Each state pairs the availability flag with the debug text, both read from the same
        // client while the install changes.
        fun state() = client.isReferrerServiceAvailable() to client.getDebugInfo()
        val absent = state()
        StoreReferrerService.install(app, null)
        val outdated = state()
        StoreReferrerService.install(app, StoreReferrerService(payload))
        val ready = state()
        val text = "InstallReferrerClient debug info:\n  RuStore installed: %s\n  Service available: %s\n  App package: ru.rustore.sdk\n"
        // Only the fully installed state reports the service as available; the store being present
        // is not enough.
        assertEquals(false to text.format(false, false), absent)
        assertEquals(false to text.format(true, false), outdated)
        assertEquals(true to text.format(true, true), ready)
    }

    @Test
    fun sendFsaEventQueuesTheNormalisedNumberReportsItAndSchedulesTheSender() {
        val event = FsaEvent(PhoneNumber("+7 (912) 345-67-89"), "token-1", FsaEventType.Purchase("prod-7"))
        outcome(clientWithStore().sendFsaEvent(event)).getOrThrow()

        // Hex of the SHA-256 of the normalised number; %02x gives two lowercase digits per byte,
        // negative bytes included.
        val hash = MessageDigest.getInstance("SHA-256").digest("+79123456789".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // The queue is a JSON array whose entries are JSON objects stored as strings, so each
        // entry is read with getString before it is parsed.
        val queue = JSONArray(app.getSharedPreferences("install_referrer_fsa_sp", 0).getString("fsa_events_queue", null))
        assertEquals(1, queue.length())
        val queued = JSONObject(queue.getString(0))
        // The number is queued only as its hash: +7 (912) 345-67-89 becomes +79123456789 before
        // hashing, and Purchase gives eventName purchase along with its productId.
        assertEquals(listOf(hash, "token-1", "purchase", "prod-7"),
            listOf("phoneNumberSha256", "authToken", "eventName", "productId").map(queued::getString))

        waitUntil { metrics.params("SDKInstallReferrerGetFSAEvent") != null }
        val reported = metrics.params("SDKInstallReferrerGetFSAEvent")!!
        // The metric carries the same hash and the gaid the store service answered with.
        assertEquals(listOf(hash, "gaid-0000", "purchase"), listOf("phone", "gaid", "eventName").map(reported::getString))

        val jobs = app.getSystemService(JobScheduler::class.java).allPendingJobs
        // Exactly one job is pending, the FSA sender.
        assertEquals(listOf(FsaEventSenderJobService::class.java.name), jobs.map { it.service.className })
    }

    @Test
    fun aStoreAnswerWithoutGaidIsReportedAsAProxyError() {
        StoreReferrerService.install(app, StoreReferrerService(payload, gaid = null))
        // A missing gaid does not fail sendFsaEvent; it shows up only as a proxy-error metric that
        // names GAID_KEY.
        outcome(InstallReferrerClient(app).sendFsaEvent(FsaEvent(PhoneNumber("+79123456789"), "t", FsaEventType.Install))).getOrThrow()
        waitUntil { metrics.params("InstallReferrerProxyError") != null }
        assertTrue(metrics.params("InstallReferrerProxyError")!!.getString("error_code").contains("GAID_KEY"))
    }

    @Test
    fun sendFsaEventRejectsANumberOfBadLength() {
        val event = FsaEvent(PhoneNumber("12345"), "token-1", FsaEventType.Install)
        // Five digits is a bad length, and the task fails with InvalidPhoneNumberException instead
        // of the call throwing.
        assertTrue(outcome(clientWithStore().sendFsaEvent(event)).exceptionOrNull() is InvalidPhoneNumberException)
    }

    @Test
    fun sdkMetricsReachTheMetricsEndpoint() {
        outcome(clientWithStore().getInstallReferrer()).getOrThrow()
        // Waits for at least three metric events, one for each name checked below.
        waitUntil { metrics.events.size >= 3 }
        assertEquals("ru.rustore.sdk:installreferrer", metrics.params("SDKInfoNewImplementationTemporary")!!.getString("sdkName"))
        assertEquals("ru.rustore.sdk", metrics.params("SDKInstallReferrerRefidRequest")!!.getString("package_name"))
        assertEquals("ref-1", metrics.params("SDKInstallReferrerRefidResponse")!!.getString("referrer_id"))
    }
}
