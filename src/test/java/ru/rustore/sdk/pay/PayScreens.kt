package ru.rustore.sdk.pay

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import ru.rustore.sdk.pay.internal.PaymentHostFragment

/** What the pay screens' tests and examples share: the host in an app's activity and reading the screens' views. */

/** Adds the payment host to a new activity's content, as an app does. */
internal fun showPaymentHost(): PaymentHostFragment {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    return PaymentHostFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
