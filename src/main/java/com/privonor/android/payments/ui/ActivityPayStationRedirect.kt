/*
 * Forwards the URI of an incoming intent to ActivityPayStation as a VIEW intent, then finishes at
 * once without showing any UI. A fresh launch and a repeated launch both go through
 * handleRedirect.
 */
package com.privonor.android.payments.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

class ActivityPayStationRedirect : Activity() {
    companion object {
        private const val LOG_TAG = "APSRedirect"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleRedirect(intent)
        finish()
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)

        handleRedirect(newIntent)
        finish()
    }

    private fun handleRedirect(intent: Intent?) {
        val redirectUri: Uri? = intent?.data
        // With no intent or no URI nothing is forwarded, but the caller still finishes this
        // activity.
        if (redirectUri == null) {
            Log.w(LOG_TAG, "Redirect activity started without an URI")
            return
        }

        Log.d(LOG_TAG, "Handling redirect: $redirectUri")

        val redirectIntent = Intent(this, ActivityPayStation::class.java)

        redirectIntent.action = Intent.ACTION_VIEW
        redirectIntent.data = redirectUri
        // Together these flags reuse a running ActivityPayStation, closing activities above it and
        // delivering the URI through its onNewIntent.
        redirectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        startActivity(redirectIntent)
    }
}
