package ru.rustore.sdk.pay.internal

import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

// The subscription update screen's view model, list and rows' items, in a minimal form: the members
// SubscriptionUpdateFragment and the payment-method view holders use; the view model stays loading
// and the list empty until the subscription screen's work fills them.

internal sealed interface PaymentMethodItem {
    object EripMethodItem : PaymentMethodItem

    object MobilePhoneItem : PaymentMethodItem

    object NewCardItem : PaymentMethodItem

    object SberPay : PaymentMethodItem

    class SbpItem(@JvmField val bankLogo: Url, @JvmField val bankInfo: BankInfo, @JvmField val paymentSystemLogo: Url) :
        PaymentMethodItem

    class BankInfo(@JvmField val text: String)
}

internal class PayMethod(val name: String)

internal class ProductPurchaseInfo(val purchaseId: PurchaseId)

/** The rows' click callbacks: each hands its item to the list's selection callback. */
internal class MobilePhoneClickCallback(private val onSelect: (PaymentMethodItem) -> Unit) :
    (PaymentMethodItem.MobilePhoneItem) -> Unit {
    override fun invoke(item: PaymentMethodItem.MobilePhoneItem) = onSelect(item)
}

internal class SberPayItemClickHandler(private val onSelect: (PaymentMethodItem) -> Unit) :
    (PaymentMethodItem.SberPay) -> Unit {
    override fun invoke(item: PaymentMethodItem.SberPay) = onSelect(item)
}

internal class SbpBankSelectionListener(private val onSelect: (PaymentMethodItem) -> Unit) :
    (PaymentMethodItem.SbpItem) -> Unit {
    override fun invoke(item: PaymentMethodItem.SbpItem) = onSelect(item)
}

internal class NewCardListener(private val onSelect: (PaymentMethodItem) -> Unit) : () -> Unit {
    override fun invoke() = onSelect(PaymentMethodItem.NewCardItem)
}

internal class PaymentMethodsAdapter(private val onSelect: (PaymentMethodItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var currentList: List<PaymentMethodItem> = emptyList()
        private set

    fun update(list: List<PaymentMethodItem>, paymentMethods: List<PayMethod>, paymentMethod: PaymentMethodItem) {
        currentList = list
    }

    override fun getItemCount(): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        throw UnsupportedOperationException("no rows yet")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
}

internal class SubscriptionUpdateViewModel : ViewModel() {
    val router: Router = PayClientHolder.require().router.value
    val screenState = MutableStateSubject<ScreenState?>(null)
    val screenStateUpdates: Subject<ScreenState?> = screenState.asSubject()

    fun setPaymentMethod(item: PaymentMethodItem) = Unit

    fun purchase() = Unit
}
