/*
 * Picks the follow-up Single for a payment result according to the result's status.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map

internal class PaymentStateMapper(
    private val cardSource: ProviderSource,
    private val scheduler: Scheduler,
    private val bankSource: ProviderSource,
    private val mapper: PaymentMapper,
) : (PaymentResult) -> Single<PaymentResult> {

    override operator fun invoke(result: PaymentResult): Single<PaymentResult> {
        // This when is used as an expression with no else branch, so it compiles only while these
        // three statuses cover every PaymentResult subtype. A success status yields a Single built
        // from a card payment Single over the card source and scheduler.
        return when (result) {
            is PaymentResult.SuccessStatus -> Single.from(CardPaymentSingle(cardSource, scheduler))
            is PaymentResult.LoadedStatus, is PaymentResult.PendingStatus -> {
                // For loaded and pending statuses, the card source's holder fetches a bank payment
                // request built from that same holder. The answer is then mapped by a
                // BankPaymentMapper that uses the bank source and mapper.
                cardSource.holder
                    .fetch(BankPaymentRequest(cardSource.holder))
                    .map(BankPaymentMapper(
                        bankSource = bankSource,
                        mapper = mapper,
                    ))

            }
        }
    }
}
