package ru.rustore.sdk.pay.internal

import androidx.fragment.app.Fragment
import ru.rustore.sdk.pay.R

/** Screens that wait on the purchase: a progress indicator. */
internal class PurchaseProcessingFragment : Fragment(R.layout.sdk_pay_progress_fragment)
