package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.RuStorePaymentException

/** What starting a purchase gave: an error, or the address where it is paid. */
internal class PaymentResultData(val error: RuStorePaymentException?, val url: String)
