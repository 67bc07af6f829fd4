/*
 * Fetches the purchase's banks once at construction, keeps only the installed ones and publishes
 * the result through items; errors go to the router.
 */
package ru.rustore.sdk.pay.internal

import androidx.lifecycle.ViewModel
import org.json.JSONObject
import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.Url
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.observeOn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.subject.MutableStateSubject
import ru.rustore.sdk.reactive.subject.Subject
import ru.rustore.sdk.reactive.subject.asSubject

/** Lists the backend's bank apps for the purchase that are installed on this device. */
internal class BankAppsViewModel(val purchaseId: PurchaseId) : ViewModel() {
    /**
     * Throws if PayClientHolder.init has not run before this view model is made.
     */
    private val component = PayClientHolder.require()
    val router: Router = component.router.value
    /**
     * Starts at Progress and stays there if the request fails.
     */
    private val state = MutableStateSubject<BankAppsState>(BankAppsState.Progress)
    val items: Subject<BankAppsState> = state.asSubject()
    /**
     * The request starts as soon as the view model is built; parsing and install checks run on the
     * io dispatcher, and only the state write moves to main. For example, three banks with one
     * installed give Content with one app, and none installed gives Empty.
     */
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

    /**
     * Disposing stops a late response from writing state after the view model is gone.
     */
    override fun onCleared() = loading.dispose()
}
