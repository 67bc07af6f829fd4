package ru.rustore.sdk.pay.internal

/** A payment method the backend offers: its name there ("ERIP", "MOBILE_PHONE", "NEW_CARD", "SBER_PAY", "SBP") and its row. */
internal class PayMethod(val name: String, val item: PaymentMethodItem)
