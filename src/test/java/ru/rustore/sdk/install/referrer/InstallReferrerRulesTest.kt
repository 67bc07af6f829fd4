/*
 * Checks three rules of the install referrer code under Robolectric: how phone numbers are
 * normalised, how many queued event requests are kept, and how the service payload is parsed. The
 * normalisation test runs PhoneNumberNormalizer through a Single and collects its outcome. The
 * queue test adds requests through AddRequestAction against a ReferrerApi wired to an
 * FsaEventQueue kept in shared preferences, then reads the queue back. The parser test feeds
 * ReferrerPayloadParser both valid and malformed JSON.
 */
package ru.rustore.sdk.install.referrer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rustore.sdk.install.referrer.internal.AddRequestAction
import ru.rustore.sdk.install.referrer.internal.EventParser
import ru.rustore.sdk.install.referrer.internal.FsaEventQueue
import ru.rustore.sdk.install.referrer.internal.FsaHttpClient
import ru.rustore.sdk.install.referrer.internal.HttpClientHolder
import ru.rustore.sdk.install.referrer.internal.JsonParseException
import ru.rustore.sdk.install.referrer.internal.PhoneNumberNormalizer
import ru.rustore.sdk.install.referrer.internal.FsaEventRequest
import ru.rustore.sdk.install.referrer.internal.ReferrerApi
import ru.rustore.sdk.install.referrer.internal.ReferrerConfig
import ru.rustore.sdk.install.referrer.internal.ReferrerConfigHolder
import ru.rustore.sdk.install.referrer.internal.ReferrerPayloadParser
import ru.rustore.sdk.install.referrer.internal.RequestBodyBuilder
import ru.rustore.sdk.install.referrer.model.InstallReferrerException.InvalidPhoneNumberException
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribe

@RunWith(RobolectricTestRunner::class)
class InstallReferrerRulesTest {

    /**
     * Wraps the normaliser in a Single and turns success or failure into a Result. The
     * subscription must deliver before subscribe returns; otherwise result is still null and the
     * !! throws.
     */
    private fun normalise(number: String): Result<String> {
        var result: Result<String>? = null
        Single.create(PhoneNumberNormalizer(PhoneNumber(number)))
            .subscribe({ result = Result.success(it.number) }, { result = Result.failure(it) })
        return result!!
    }

    @Test
    fun phoneNumbersAreNormalisedByPrefixAndLength() {
        // Each pair maps an input to its expected +-prefixed form. The cases cover a leading 8, a
        // bare 7, a leading 1, ten digits with no country code, a leading 00, and the 380, 375 and
        // 44 prefixes. A change to the prefix or length rules shows up here.
        mapOf(
            "8 (912) 345-67-89" to "+79123456789", "79123456789" to "+79123456789",
            "1 202 555 0101" to "+12025550101", "912 345 67 89" to "+79123456789",
            "380 44 123 4567" to "+380441234567", "375 29 123 4567" to "+375291234567",
            "00 44 1234 567890" to "+441234567890", "44 20 7946 0958" to "+442079460958",
        ).forEach { (number, normalised) -> assertEquals(number, normalised, normalise(number).getOrThrow()) }
        // Nine digits is too short and sixteen too long. Both inputs must fail with
        // InvalidPhoneNumberException.
        listOf("912 345 678", "1234567890123456").forEach {
            assertTrue(it, normalise(it).exceptionOrNull() is InvalidPhoneNumberException)
        }
    }

    @Test
    fun theQueueKeepsTheNewestHundredRequests() {
        val app = RuntimeEnvironment.getApplication()
        // Mode 0 is Context.MODE_PRIVATE, so the queue is stored in the test app's private
        // preferences file named queue.
        val queue = FsaEventQueue(app.getSharedPreferences("queue", 0), EventParser())
        val api = ReferrerApi(queue, HttpClientHolder(FsaHttpClient(RequestBodyBuilder(), FsaHttpClient.DEFAULT_URL)), ReferrerConfig(app, ReferrerConfigHolder()))
        // Even indices carry a last value and odd ones null. The kept first entry (1) and last
        // entry (100) therefore test both shapes after storage.
        fun request(i: Int) = FsaEventRequest("id$i", "hash$i", "token", "purchase", if (i % 2 == 0) "p$i" else null)
        // 101 additions against a limit of 100 means request 0, the oldest, must be dropped.
        repeat(101) { AddRequestAction(api, request(it))() }

        val events = queue.loadEvents()
        assertEquals(100, events.size)
        // The survivors run from id1 to id100 in insertion order, so eviction happens at the
        // oldest end.
        assertEquals(listOf("id1", "id100"), listOf(events.first().requestId, events.last().requestId))
        // Comparing whole requests, not just ids, checks that every field is read back, including
        // the null last one.
        assertEquals(listOf(request(1), request(100)), listOf(events.first(), events.last()))
    }

    @Test
    fun theServicePayloadIsReadByTypeAndAMalformedOneFails() {
        // installTimeout is an explicit null and deviceId is absent, and both must come back null.
        // The other fields keep their JSON types; for example, the timestamp comes back as a Long.
        val data = ReferrerPayloadParser.parse(
            """{"referrerId":"r","referrerClickTimestamp":1700000000999,"googlePlayInstantParam":false,"installTimeout":null,"utmContent":"c"}"""
        )
        assertEquals(listOf("r", 1700000000999L, false, "c"),
            listOf(data.referrerId, data.referrerClickTimestamp, data.googlePlayInstantParam, data.utmContent))
        assertNull(data.installTimeout)
        assertNull(data.deviceId)
        // Both input that is not JSON and a string value for installBeginTimestamp must raise
        // JsonParseException.
        assertThrows(JsonParseException::class.java) { ReferrerPayloadParser.parse("not json") }
        assertThrows(JsonParseException::class.java) { ReferrerPayloadParser.parse("""{"installBeginTimestamp":"soon"}""") }
    }
}
