/*
 * Screen that shows only the shared progress layout sdk_pay_progress_fragment.
 */
package ru.rustore.sdk.pay.internal

import androidx.fragment.app.Fragment
import ru.rustore.sdk.pay.R

internal class BindingDetailsFragment : Fragment(R.layout.sdk_pay_progress_fragment)
