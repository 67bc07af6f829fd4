package ru.rustore.sdk.pay.internal

import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.RuStorePaymentException
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.observeOn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

// The subscription update screen's view model, list and rows' items (SubscriptionUpdateFragment and the
// payment-method view holders): the data comes from the payment backend through PayComponent's backend client.

internal sealed interface PaymentMethodItem {
    object EripMethodItem : PaymentMethodItem

    object MobilePhoneItem : PaymentMethodItem

    object NewCardItem : PaymentMethodItem

    object SberPay : PaymentMethodItem

    class SbpItem(@JvmField val bankLogo: Url, @JvmField val bankInfo: BankInfo, @JvmField val paymentSystemLogo: Url) :
        PaymentMethodItem

    class BankInfo(@JvmField val text: String)
}

/** A payment method the backend offers: its name there ("ERIP", "MOBILE_PHONE", "NEW_CARD", "SBER_PAY", "SBP") and its row. */
internal class PayMethod(val name: String, val item: PaymentMethodItem)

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

/**
 * One row per payment method, the selected one on its selected background. Among SBP banks (rows with
 * selection markers) the new card is the plain new-card tile, elsewhere a payment-method row.
 */
internal class PaymentMethodsAdapter(private val onSelect: (PaymentMethodItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var currentList: List<PaymentMethodItem> = emptyList()
        private set
    private var selected: PaymentMethodItem? = null

    fun update(list: List<PaymentMethodItem>, paymentMethods: List<PayMethod>, paymentMethod: PaymentMethodItem) {
        currentList = paymentMethods.map { it.item }
        selected = paymentMethod
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = currentList.size

    override fun getItemViewType(position: Int): Int = when (currentList[position]) {
        PaymentMethodItem.EripMethodItem -> 0
        PaymentMethodItem.MobilePhoneItem -> 1
        PaymentMethodItem.NewCardItem -> if (currentList.any { it is PaymentMethodItem.SbpItem }) 2 else 3
        PaymentMethodItem.SberPay -> 4
        is PaymentMethodItem.SbpItem -> 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> EripViewHolder(parent, onSelect)
        1 -> MobilePhoneViewHolder(parent, MobilePhoneClickCallback(onSelect))
        2 -> NewCardViewHolder(parent, NewCardListener(onSelect))
        3 -> NewCardMethodViewHolder(parent, onSelect)
        4 -> SberPayViewHolder(parent, SberPayItemClickHandler(onSelect))
        else -> SbpBankViewHolder(parent, SbpBankSelectionListener(onSelect))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        val isSelected = item == selected
        when (holder) {
            is EripViewHolder -> holder.bind(item as PaymentMethodItem.EripMethodItem, isSelected)
            is MobilePhoneViewHolder -> holder.bind(item as PaymentMethodItem.MobilePhoneItem, isSelected)
            is NewCardMethodViewHolder -> holder.bind(item as PaymentMethodItem.NewCardItem, isSelected)
            is SberPayViewHolder -> holder.bind(item as PaymentMethodItem.SberPay, isSelected, false)
            is SbpBankViewHolder -> holder.bind(item as PaymentMethodItem.SbpItem, isSelected)
        }
    }
}

/** Starts the purchase of the subscription with the chosen payment method. */
internal class SubscriptionPurchaseRequest(
    private val purchaseId: PurchaseId,
    private val paymentMethod: String
) : () -> ApiRequest {
    override fun invoke(): ApiRequest = ApiRequest(
        "api/v1/purchases/${purchaseId.value}/subscription",
        emptyMap(),
        JSONObject().put("paymentMethod", paymentMethod).toString()
    )
}

/** What starting a purchase gave: an error, or the address where it is paid. */
internal class PaymentResultData(val error: RuStorePaymentException?, val url: String)

internal enum class LoadingStatus { Loading, Done }

/**
 * The application's subscription among its purchases the backend lists (purchaseId, title, imageUrl,
 * description, sbpPrice, sberPayPrice, sbpButtonVisible, sberPayButtonVisible, paymentMethods with
 * the first one active); null while loading.
 */
internal class SubscriptionUpdateViewModel : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    val screenState = MutableStateSubject<ScreenState?>(null)
    val screenStateUpdates: Subject<ScreenState?> = screenState.asSubject()
    val loadingState = MutableStateSubject(LoadingStatus.Done)
    private var purchasing: Disposable? = null
    private val loading: Disposable = component.backendClient.value
        .get(ApplicationPurchasesRequest(PackageName(component.context.packageName), true))
        .map { json ->
            val purchases = JSONObject(json).getJSONArray("purchases")
            val purchase = (0 until purchases.length()).map(purchases::getJSONObject)
                .first { it.getString("productType") == ProductType.SUBSCRIPTION.name }
            val methods = purchase.getJSONArray("paymentMethods").let { array ->
                (0 until array.length()).map { array.getJSONObject(it).toPayMethod() }
            }
            ScreenState.Content(
                ProductPurchaseInfo(PurchaseId(purchase.getString("purchaseId"))), methods, methods.firstOrNull()?.item,
                purchase.getString("imageUrl"), purchase.getString("title"), purchase.getString("description"),
                purchase.getString("sbpPrice"), purchase.getString("sberPayPrice"),
                purchase.optBoolean("sbpButtonVisible"), purchase.optBoolean("sberPayButtonVisible")
            )
        }
        .observeOn(Dispatchers.main)
        .subscribe({ screenState.value = it }, { router.errors.value = it.asPaymentException() })

    private fun JSONObject.toPayMethod(): PayMethod = getString("type").let { name ->
        PayMethod(name, when (name) {
            "ERIP" -> PaymentMethodItem.EripMethodItem
            "MOBILE_PHONE" -> PaymentMethodItem.MobilePhoneItem
            "NEW_CARD" -> PaymentMethodItem.NewCardItem
            "SBER_PAY" -> PaymentMethodItem.SberPay
            else -> PaymentMethodItem.SbpItem(
                Url(getString("bankLogo")), PaymentMethodItem.BankInfo(getString("bankName")), Url(getString("paymentSystemLogo"))
            )
        })
    }

    fun setPaymentMethod(item: PaymentMethodItem) {
        (screenState.value as? ScreenState.Content)?.let { screenState.value = it.copy(activePayMethod = item) }
    }

    /** Starts the purchase with the active method at the backend; its answer's paymentUrl is opened to pay. */
    fun purchase() {
        val content = screenState.value as? ScreenState.Content ?: return
        val method = content.methods.firstOrNull { it.item == content.activePayMethod }?.name ?: return
        loadingState.value = LoadingStatus.Loading
        purchasing = component.backendClient.value
            .post(SubscriptionPurchaseRequest(content.productPurchase.purchaseId, method))
            .map { PaymentResultData(null, JSONObject(it).getString("paymentUrl")) }
            .observeOn(Dispatchers.main)
            .subscribe(PaymentResultHandler(this)) {
                loadingState.value = LoadingStatus.Done
                router.errors.value = it.asPaymentException()
            }
    }

    override fun onCleared() {
        loading.dispose()
        purchasing?.dispose()
    }
}
