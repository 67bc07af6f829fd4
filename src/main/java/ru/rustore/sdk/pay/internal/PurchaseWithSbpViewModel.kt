/*
 * Loads the details of one purchase and holds them for the SBP purchase screen. loadPurchaseState
 * asks the backend for the application's purchases, picks the one whose purchaseId matches, maps
 * it to a PurchaseState and delivers the result on the main thread. PurchaseWithSbpViewModel
 * subscribes to that load on construction, publishes the result as its state and sends failures to
 * the router's errors.
 */
package ru.rustore.sdk.pay.internal

import androidx.lifecycle.ViewModel
import org.json.JSONArray
import org.json.JSONObject
import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.observeOn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

/**
 * The purchase [purchaseId] among the application's purchases the backend lists: its productType,
 * title and imageUrl, whether it goes through Unitpay Plus Pay (the store logo is then hidden),
 * and the answer's user (name, avatarUrl), when it has one.
 */
internal fun PayComponent.loadPurchaseState(purchaseId: PurchaseId): Single<PurchaseState> =
    backendClient.value.get(ApplicationPurchasesRequest(PackageName(context.packageName), true))
        .map { json ->
            val answer = JSONObject(json)
            // first throws when no purchase has this id. Inside map, that throw becomes an error
            // sent downstream, so the load fails instead of crashing.
            val purchase = answer.getJSONArray("purchases").objects()
                .first { it.getString("purchaseId") == purchaseId.value }
            val image = Url(purchase.getString("imageUrl"))
            val title = Title(purchase.getString("title"))
            // The user block is optional. optString gives "" for a missing avatarUrl, which is
            // turned into a null avatar, so {"name":"A"} yields UserInfo("A", null).
            val user = answer.optJSONObject("user")?.let { user ->
                UserInfo(user.getString("name"), user.optString("avatarUrl").takeIf { it.isNotEmpty() }?.let(::Url))
            }
            // optBoolean gives false when the unitpayPlusPay field is missing, so the logo stays
            // shown by default.
            val logoHidden = purchase.optBoolean("unitpayPlusPay")
            // valueOf throws on a productType that is not in ProductType, which also fails the
            // load. CONSUMABLE and NON_CONSUMABLE fall to the else branch.
            when (ProductType.valueOf(purchase.getString("productType"))) {
                // The application itself gets Product, which carries neither the user nor the logo
                // flag.
                ProductType.APPLICATION -> PurchaseState.Product(ProductContent(ProductInfo(image, title)))
                ProductType.SUBSCRIPTION ->
                    PurchaseState.Purchase(PurchaseContent(PurchaseItem.Subscription(image, title)), user, logoHidden)
                else -> PurchaseState.Purchase(PurchaseContent(PurchaseItem.Product(image, title)), user, logoHidden)
            }
        }
        .observeOn(Dispatchers.main)

/**
 * Returns the array's objects in index order; an empty array gives an empty list.
 */
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map(::getJSONObject)

internal class PurchaseWithSbpViewModel(val bindingId: String, val purchaseId: PurchaseId) : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    private val mutableState = MutableStateSubject<PurchaseState>(PurchaseState.Loading)
    val state: Subject<PurchaseState> = mutableState.asSubject()
    // Unlike PurchaseViewModel, failures are converted inline and written straight to the router's
    // errors.
    private val loading: Disposable = component.loadPurchaseState(purchaseId)
        .subscribe({ mutableState.value = it }, { router.errors.value = it.asPaymentException() })

    // Disposing stops the state update if the load is still pending.
    override fun onCleared() = loading.dispose()
}
