/*
 * A result screen built in code as a single TextView showing the purchase-result string, with no
 * layout file.
 */
package ru.rustore.sdk.pay.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.rustore.sdk.pay.R

internal class PurchaseResultFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        android.widget.TextView(inflater.context).apply { setText(R.string.sdk_pay_purchase_result) }
}
