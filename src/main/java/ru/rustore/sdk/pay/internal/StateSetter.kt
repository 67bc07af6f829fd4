/*
 * Records a pending payment result in the state holder and returns it unchanged so it can sit in a
 * chain.
 */
package ru.rustore.sdk.pay.internal

internal class StateSetter(
    private val stateHolder: PaymentStateHolder2
) : (PaymentResult.PendingStatus) -> PaymentResult.PendingStatus {

    override fun invoke(result: PaymentResult.PendingStatus): PaymentResult.PendingStatus {
        stateHolder.impl.pendingResult.set(result)
        return result
    }
}
