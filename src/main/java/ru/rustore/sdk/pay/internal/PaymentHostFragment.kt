package ru.rustore.sdk.pay.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ru.rustore.sdk.pay.R

/** Hosts the payment screens: the navigator puts them into pay_container while this view lives. */
internal class PaymentHostFragment : Fragment(R.layout.sdk_pay_host_fragment) {
    private val navigator get() = PayClientHolder.require().router.value.navigator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigator.fragment = this
    }

    override fun onDestroyView() {
        if (navigator.fragment === this) navigator.fragment = null
        super.onDestroyView()
    }
}
