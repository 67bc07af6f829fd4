/*
 * Displays the data URI of its launching intent in a single TextView. onNewIntent replaces both
 * the stored intent and the text, so getIntent returns the latest redirect; a null new intent
 * clears the text.
 */
package com.privonor.android.payments.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

/** Shows the redirect URI it was started or re-delivered with. */
class ActivityPayStation : Activity() {
    val uriView by lazy { TextView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(uriView)
        uriView.text = intent.dataString
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        setIntent(newIntent)
        uriView.text = newIntent?.dataString
    }
}
