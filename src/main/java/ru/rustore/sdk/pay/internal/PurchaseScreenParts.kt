package ru.rustore.sdk.pay.internal

import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

// The purchase screens' view models, states and list, in a minimal form: the members
// PurchaseWithSbpFragment, SberPayPurchaseFragment and BankAppsFragment use, each view model
// staying in Loading/Progress until the purchase screens' work fills them.

internal sealed interface PurchaseState {
    object Loading : PurchaseState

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

internal class PurchaseWithSbpViewModel(val bindingId: String, val purchaseId: PurchaseId) : ViewModel() {
    val state: Subject<PurchaseState> = MutableStateSubject<PurchaseState>(PurchaseState.Loading).asSubject()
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
    val state: Subject<PurchaseState> = MutableStateSubject<PurchaseState>(PurchaseState.Loading).asSubject()
}

internal sealed interface BankAppsState {
    object Progress : BankAppsState

    object Empty : BankAppsState

    class Content(val apps: List<BankApp>) : BankAppsState
}

internal class BankApp(val name: String, val packageName: String)

internal class BankAppsViewModel(val purchaseId: PurchaseId) : ViewModel() {
    val router: Router = PayClientHolder.require().router.value
    val items: Subject<BankAppsState> = MutableStateSubject<BankAppsState>(BankAppsState.Progress).asSubject()

    fun openBankApp(app: BankApp) = Unit
}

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
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = bankApps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(android.widget.TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val app = bankApps[position]
        (holder.itemView as android.widget.TextView).text = app.name
        holder.itemView.setOnClickListener { clickAction(app) }
    }
}
