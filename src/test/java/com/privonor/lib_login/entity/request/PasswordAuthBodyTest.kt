/*
 * Pins the JSON that PasswordAuthBody produces: exactly the fields username and password, in that
 * order, with no other keys.
 */
package com.privonor.lib_login.entity.request

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordAuthBodyTest {
    @Test
    fun serialisesToUsernameAndPassword() {
        val body = PasswordAuthBody("ann", "s3cret")
        assertEquals("""{"username":"ann","password":"s3cret"}""", Json.encodeToString(PasswordAuthBody.serializer(), body))
    }
}
