/*
 * Maps a PaymentMethodInfo by handing its paymentMethod to the repository's paymentMethodMapper
 * and returning that result.
 */
package ru.rustore.sdk.pay.internal

internal class MethodMapper(
    private val repository: PaymentMethodsRepository
) : (PaymentMethodInfo) -> Any? {
    override fun invoke(paymentMethodInfo: PaymentMethodInfo): Any? {
        return repository.paymentMethodMapper.map(paymentMethodInfo.paymentMethod)
    }
}
