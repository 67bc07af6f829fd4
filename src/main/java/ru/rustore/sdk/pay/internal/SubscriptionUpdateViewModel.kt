/*
 * Drives the subscription update screen. On construction it loads the application's purchases,
 * takes the first subscription and publishes a ScreenState.Content with its payment methods on the
 * main thread. setPaymentMethod swaps the active method. purchase posts a purchase request for
 * that method, switching loadingState to Loading and routing failures to the router. Both requests
 * are disposed when the view model is cleared.
 */
package ru.rustore.sdk.pay.internal

import androidx.lifecycle.ViewModel
import org.json.JSONObject
import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.observeOn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

/**
 * The application's subscription among its purchases the backend lists (purchaseId, title, imageUrl,
 * description, sbpPrice, sberPayPrice, sbpButtonVisible, sberPayButtonVisible, paymentMethods with
 * the first one active); null while loading.
 */
internal class SubscriptionUpdateViewModel : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    /**
     * Stays null until the load finishes; setPaymentMethod and purchase do nothing while it is
     * null.
     */
    val screenState = MutableStateSubject<ScreenState?>(null)
    val screenStateUpdates: Subject<ScreenState?> = screenState.asSubject()
    /**
     * Done while idle. purchase sets it to Loading, and the error path below sets it back; on
     * success the result goes to PaymentResultHandler.
     */
    val loadingState = MutableStateSubject(LoadingStatus.Done)
    /**
     * Holds the request from the latest purchase call so that onCleared can dispose it.
     */
    private var purchasing: Disposable? = null
    private val loading: Disposable = component.backendClient.value
        .get(ApplicationPurchasesRequest(PackageName(component.context.packageName), true))
        .map { json ->
            val purchases = JSONObject(json).getJSONArray("purchases")
            // first throws when no purchase is a subscription, which fails the load and reports an
            // error through the router.
            val purchase = (0 until purchases.length()).map(purchases::getJSONObject)
                .first { it.getString("productType") == ProductType.SUBSCRIPTION.name }
            // Methods keep the backend's order, so the first one listed becomes active. An empty
            // list leaves no active method, and purchase then does nothing.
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

    /**
     * Known type names map to fixed items. Any other name is read as an SBP bank entry that needs
     * bankLogo, bankName and paymentSystemLogo; if one is missing, getString throws and the whole
     * load fails.
     */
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

    /**
     * Copies the content with the new active item. The call is ignored while loading, or whenever
     * the state is not Content.
     */
    fun setPaymentMethod(item: PaymentMethodItem) {
        (screenState.value as? ScreenState.Content)?.let { screenState.value = it.copy(activePayMethod = item) }
    }

    /** Starts the purchase with the active method at the backend; its answer's paymentUrl is opened to pay. */
    fun purchase() {
        // Returns silently when nothing has loaded yet.
        val content = screenState.value as? ScreenState.Content ?: return
        // Finds the backend name of the active method by matching items. For example, an active
        // SberPay with methods [NEW_CARD, SBER_PAY] sends "SBER_PAY". If nothing matches, no
        // request is made.
        val method = content.methods.firstOrNull { it.item == content.activePayMethod }?.name ?: return
        // Set before the request starts, so the screen shows progress while it runs.
        loadingState.value = LoadingStatus.Loading
        purchasing = component.backendClient.value
            .post(SubscriptionPurchaseRequest(content.productPurchase.purchaseId, method))
            .map { PaymentResultData(null, JSONObject(it).getString("paymentUrl")) }
            .observeOn(Dispatchers.main)
            .subscribe(PaymentResultHandler(this)) {
                // On failure, the progress is cleared before the error is published.
                loadingState.value = LoadingStatus.Done
                router.errors.value = it.asPaymentException()
            }
    }

    /**
     * purchasing is null if purchase never started a request.
     */
    override fun onCleared() {
        loading.dispose()
        purchasing?.dispose()
    }
}
