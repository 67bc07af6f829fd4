/*
 * Creates BankAppsViewModel for a purchase whatever class is requested; the unchecked cast relies
 * on callers asking for that class.
 */
package ru.rustore.sdk.pay.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.rustore.sdk.pay.model.PurchaseId

@Suppress("UNCHECKED_CAST")
internal class BankAppsViewModelFactory(private val purchaseId: PurchaseId) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BankAppsViewModel(purchaseId) as T
}
