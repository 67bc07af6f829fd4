/*
 * Forwards a tapped bank app to BankAppsViewModel.openBankApp.
 */
package ru.rustore.sdk.pay.internal

internal class BankAppClickListener(private val viewModel: BankAppsViewModel) : (BankApp) -> Unit {
    override fun invoke(app: BankApp) = viewModel.openBankApp(app)
}
