/*
 * Validates a phone number by its digit count and rewrites it into a plus-prefixed international
 * form. It reports exactly one success or error to the SingleEmitter it is invoked with.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.InstallReferrerException
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class PhoneNumberNormalizer(
    private val phoneNumber: PhoneNumber
) : (SingleEmitter<PhoneNumber>) -> Unit {

    /*
    * Error InvalidPhoneNumberException when phone number has incorrect length (fewer than 10 or more than 15 digits).
    No errors for another phone corrections! Just normalize.
    */
    override fun invoke(emitter: SingleEmitter<PhoneNumber>) {
        try {
            // Every non-digit, including a leading plus, is dropped, so "+7 (912) 345-67-89"
            // becomes the 11 digits 79123456789.
            val digits = phoneNumber.number.filter { it.isDigit() }

            if (digits.length !in 10..15) {
                emitter.error(
                    InstallReferrerException.InvalidPhoneNumberException("Некорректная длина номера телефона")
                )
                // Returning here means success is never emitted after the error.
                return
            }

            emitter.success(PhoneNumber(normalizePhone(digits)))
        } catch (e: Exception) {
            // Any other exception reaches the emitter instead of the caller.
            emitter.error(e)
        }
    }

    // Converts a digits-only number to international format
    private fun normalizePhone(phone: String) =
        phone.let {
            // The first matching branch wins. 89123456789 and 79123456789 both give +79123456789,
            // 9123456789 gives +79123456789, and 00441234567890 gives +441234567890.
            when {
                it.startsWith("8") && it.length == 11 -> "+7${it.substring(1)}"
                it.startsWith("7") && it.length == 11 -> "+7${it.substring(1)}"
                it.startsWith("1") && it.length == 11 -> "+1${it.substring(1)}"
                it.startsWith("9") && it.length == 10 -> "+7${it}"
                it.startsWith("380") && it.length == 12 -> "+380${it.substring(3)}"
                it.startsWith("375") && it.length == 12 -> "+375${it.substring(3)}"
                it.startsWith("77") && it.length == 11 -> "+7${it.substring(1)}"
                it.startsWith("76") && it.length == 11 -> "+7${it.substring(1)}"
                it.startsWith("00") -> "+${it.substring(2)}"
                else -> "+${it}"
            }
        }
}
