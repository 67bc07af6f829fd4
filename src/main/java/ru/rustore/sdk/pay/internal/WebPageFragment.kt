package ru.rustore.sdk.pay.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import ru.rustore.sdk.pay.model.Url

/** Screens that show a web page: the address is the argument under [key] (a String or a Url). */
internal open class WebPageFragment(private val key: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            when (val address = requireArguments().get(key)) {
                is Url -> loadUrl(address.value)
                is String -> loadUrl(address)
            }
        }
}
