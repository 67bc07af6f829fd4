package ru.rustore.sdk.pay.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import ru.rustore.sdk.pay.R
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

// The purchase screens' view models, states and list (PurchaseWithSbpFragment, SberPayPurchaseFragment,
// BankAppsFragment): the data comes from the payment backend through PayComponent's backend client.

internal sealed interface PurchaseState {
    object Loading : PurchaseState

    /** The application itself is bought. */
    class Product(val content: ProductContent) : PurchaseState

    class Purchase(val content: PurchaseContent, val user: UserInfo?, val logoHidden: Boolean) : PurchaseState
}

internal class Title(val value: String)

internal class ProductInfo(val imageUrl: Url, val title: Title)

internal class ProductContent(val product: ProductInfo)

internal class PurchaseContent(val item: PurchaseItem)

internal class UserInfo(val name: String, val avatar: Url?)

internal sealed interface PurchaseItem {
    val icon: Url
    val title: Title

    class Product(override val icon: Url, override val title: Title) : PurchaseItem

    class Subscription(override val icon: Url, override val title: Title) : PurchaseItem
}

/**
 * The purchase [purchaseId] among the application's purchases the backend lists: its productType,
 * title and imageUrl, whether it goes through Unitpay Plus Pay (the store logo is then hidden),
 * and the answer's user (name, avatarUrl), when it has one.
 */
internal fun PayComponent.loadPurchaseState(purchaseId: PurchaseId): Single<PurchaseState> =
    backendClient.value.get(ApplicationPurchasesRequest(PackageName(context.packageName), true))
        .map { json ->
            val answer = JSONObject(json)
            val purchase = answer.getJSONArray("purchases").objects()
                .first { it.getString("purchaseId") == purchaseId.value }
            val image = Url(purchase.getString("imageUrl"))
            val title = Title(purchase.getString("title"))
            val user = answer.optJSONObject("user")?.let { user ->
                UserInfo(user.getString("name"), user.optString("avatarUrl").takeIf { it.isNotEmpty() }?.let(::Url))
            }
            val logoHidden = purchase.optBoolean("unitpayPlusPay")
            when (ProductType.valueOf(purchase.getString("productType"))) {
                ProductType.APPLICATION -> PurchaseState.Product(ProductContent(ProductInfo(image, title)))
                ProductType.SUBSCRIPTION ->
                    PurchaseState.Purchase(PurchaseContent(PurchaseItem.Subscription(image, title)), user, logoHidden)
                else -> PurchaseState.Purchase(PurchaseContent(PurchaseItem.Product(image, title)), user, logoHidden)
            }
        }
        .observeOn(Dispatchers.main)

private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map(::getJSONObject)

internal class PurchaseWithSbpViewModel(val bindingId: String, val purchaseId: PurchaseId) : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    private val mutableState = MutableStateSubject<PurchaseState>(PurchaseState.Loading)
    val state: Subject<PurchaseState> = mutableState.asSubject()
    private val loading: Disposable = component.loadPurchaseState(purchaseId)
        .subscribe({ mutableState.value = it }, { router.errors.value = it.asPaymentException() })

    override fun onCleared() = loading.dispose()
}

@Suppress("UNCHECKED_CAST")
internal class PurchaseWithSbpViewModelFactory(
    private val bindingId: String,
    private val purchaseId: PurchaseId
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PurchaseWithSbpViewModel(bindingId, purchaseId) as T
}

internal class PurchaseViewModel(val purchaseId: PurchaseId) : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    private val mutableState = MutableStateSubject<PurchaseState>(PurchaseState.Loading)
    val state: Subject<PurchaseState> = mutableState.asSubject()
    private val loading: Disposable = component.loadPurchaseState(purchaseId)
        .subscribe({ mutableState.value = it }, PurchaseErrorReference(this))

    fun handleApplicationPurchaseError(throwable: Throwable) {
        router.errors.value = throwable.asPaymentException()
    }

    override fun onCleared() = loading.dispose()
}

internal sealed interface BankAppsState {
    object Progress : BankAppsState

    object Empty : BankAppsState

    class Content(val apps: List<BankApp>) : BankAppsState
}

/** A bank app: its name and logo, its package, and the address that opens it for the purchase. */
internal class BankApp(val name: String, val packageName: PackageName, val logo: Url, val url: Url)

/** The bank apps that can pay the purchase. */
internal class BankAppsRequest(
    private val purchaseId: PurchaseId
) : () -> ApiRequest {
    override fun invoke(): ApiRequest = ApiRequest("api/v1/purchases/${purchaseId.value}/banks", emptyMap(), null)
}

/** Lists the backend's bank apps for the purchase that are installed on this device. */
internal class BankAppsViewModel(val purchaseId: PurchaseId) : ViewModel() {
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    private val state = MutableStateSubject<BankAppsState>(BankAppsState.Progress)
    val items: Subject<BankAppsState> = state.asSubject()
    private val loading: Disposable = component.backendClient.value.get(BankAppsRequest(purchaseId))
        .map { json ->
            JSONObject(json).getJSONArray("banks").objects()
                .map { BankApp(it.getString("name"), PackageName(it.getString("packageName")), Url(it.getString("logoUrl")), Url(it.getString("url"))) }
                .filter { component.packageInstallChecker.value.isPackageInstalled(it.packageName).installed }
        }
        .observeOn(Dispatchers.main)
        .subscribe(
            { apps -> state.value = if (apps.isEmpty()) BankAppsState.Empty else BankAppsState.Content(apps) },
            { router.errors.value = it.asPaymentException() }
        )

    fun openBankApp(app: BankApp) = router.navigator.openExternalUrl(app.url.value)

    override fun onCleared() = loading.dispose()
}

/** What PackageInstallChecker found. */
internal class PackageCheckResult(val installed: Boolean)

@Suppress("UNCHECKED_CAST")
internal class BankAppsViewModelFactory(private val purchaseId: PurchaseId) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BankAppsViewModel(purchaseId) as T
}

internal class BankAppClickListener(private val viewModel: BankAppsViewModel) : (BankApp) -> Unit {
    override fun invoke(app: BankApp) = viewModel.openBankApp(app)
}

internal class BankAppsAdapter(
    private val bankApps: List<BankApp>,
    private val clickAction: (BankApp) -> Unit
) : RecyclerView.Adapter<BankAppsAdapter.BankAppViewHolder>() {
    override fun getItemCount(): Int = bankApps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAppViewHolder =
        BankAppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sdk_pay_bank_app_item, parent, false))

    override fun onBindViewHolder(holder: BankAppViewHolder, position: Int) {
        val app = bankApps[position]
        holder.logo.applyImage(app.logo.value, R.drawable.sdk_pay_ic_bank_logo)
        holder.name.text = app.name
        holder.itemView.setOnClickListener { clickAction(app) }
    }

    class BankAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.bank_app_logo)
        val name: TextView = view.findViewById(R.id.bank_app_name)
    }
}
