package ru.rustore.sdk.pay.internal

import androidx.fragment.app.FragmentManager
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.reactive.subject.MutableStateSubject

/** Hands the screens the navigator, its fragment manager, and the place to report errors. */
internal class Router(val navigator: FragmentNavigator) {
    /** The last error a screen reported (null until one is). */
    @JvmField
    val errors = MutableStateSubject<RuStorePaymentException?>(null)

    fun fragmentManager(): FragmentManager? = navigator.getFragmentManager()
}
