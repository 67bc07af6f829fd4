/*
 * Checks the payment return flow under Robolectric. A VIEW intent for the return URI resolves to
 * the redirect activity, which forwards it to ActivityPayStation and finishes. ActivityPayStation
 * then shows the URI it was started with, and later the one it is re-delivered.
 */
package com.privonor.android.payments.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityPayStationRedirectTest {
    @Test
    fun redirectsTheUriToPayStationWhichShowsIt() {
        val app = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("https://pay.example/return?status=ok")
        val view = Intent(Intent.ACTION_VIEW, uri)
        // The manifest's intent filter decides this match, so the assertion fails if the filter
        // stops covering https links like this one.
        assertEquals(ActivityPayStationRedirect::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)

        val redirect = Robolectric.buildActivity(ActivityPayStationRedirect::class.java, view).create().get()
        val started = shadowOf(redirect).nextStartedActivity
        assertEquals(ComponentName(app, ActivityPayStation::class.java), started.component)
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(uri, started.data)
        // Compared with equals, so the forwarded intent must carry exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, started.flags)
        assertTrue(redirect.isFinishing)

        // Built with an intent that has no data: nothing is forwarded, yet the redirect still
        // finishes.
        val bare = Robolectric.buildActivity(ActivityPayStationRedirect::class.java).create().get()
        assertNull(shadowOf(bare).nextStartedActivity)
        assertTrue(bare.isFinishing)

        val station = Robolectric.buildActivity(ActivityPayStation::class.java, started).setup()
        assertEquals(uri.toString(), station.get().uriView.text.toString())
        // newIntent delivers a second URI to the same instance, as CLEAR_TOP with SINGLE_TOP would
        // for a running station, and the text must follow it.
        station.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://pay.example/return?status=fail")))
        assertEquals("https://pay.example/return?status=fail", station.get().uriView.text.toString())
    }
}
