/*
 * Shows the bank apps available for one purchase. The purchase id from the fragment arguments
 * builds the view model, and onViewCreated subscribes to the view model's item stream. Each
 * emission switches the screen between a progress indicator, an empty block and the app list. View
 * references are nullable fields filled in onViewCreated, and the subscription is disposed in
 * onDestroyView. The close icon pops the back stack of the fragment manager exposed by the view
 * model's router.
 */
package ru.rustore.sdk.pay.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.observable.subscribe

internal class BankAppsFragment : Fragment(R.layout.sdk_pay_bank_apps_fragment) {

    /**
     * Runs lazily on the first access of viewModel, which happens in onViewCreated.
     * requireArguments throws if no bundle was set, and requireNotNull throws if "purchaseId" is
     * missing or is not a PurchaseId.
     */
    private val viewModel: BankAppsViewModel by viewModels {
        val purchaseId = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable("purchaseId", PurchaseId::class.java)
            } else {
                requireArguments().getSerializable("purchaseId") as? PurchaseId
            }
        )
        BankAppsViewModelFactory(purchaseId)
    }

    private var subscription: Disposable? = null

    private var closeIcon: ImageView? = null
    private var title: TextView? = null
    private var emptyContent: LinearLayout? = null
    private var bankAppsContent: LinearLayout? = null
    private var bankAppsList: RecyclerView? = null
    private var progressIndicator: View? = null

    /**
     * Returns empty extras, so the view model gets its purchase id only through the factory
     * constructor.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras = CreationExtras.Empty

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops later state emissions from touching views of a destroyed view.
        subscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeIcon = view.findViewById(R.id.toolbar_close_icon)
        title = view.findViewById(R.id.toolbar_title)
        emptyContent = view.findViewById(R.id.empty_content)
        bankAppsContent = view.findViewById(R.id.bank_apps_content)
        bankAppsList = view.findViewById(R.id.bank_apps_list)
        progressIndicator = view.findViewById(R.id.bank_apps_progress_indicator)

        title?.apply { text = getString(R.string.sdk_pay_bank_apps_title) }

        closeIcon?.setOnClickListener(::onCloseClicked)

        // Each branch hides the other two blocks before showing its own, so after any emission
        // only one of progress, empty or content is visible.
        subscription = viewModel.items.observe().subscribe { state ->
            when (state) {

                BankAppsState.Progress -> {
                    emptyContent?.visibility = GONE
                    bankAppsContent?.visibility = GONE
                    progressIndicator?.visibility = VISIBLE
                }

                BankAppsState.Empty -> {
                    bankAppsContent?.visibility = GONE
                    progressIndicator?.visibility = GONE
                    emptyContent?.visibility = VISIBLE
                }

                is BankAppsState.Content -> {
                    emptyContent?.visibility = GONE
                    progressIndicator?.visibility = GONE
                    // A new adapter is built on every Content emission, and app clicks go to a
                    // BankAppClickListener that wraps the view model.
                    bankAppsList?.adapter = BankAppsAdapter(
                        bankApps = state.apps,
                        clickAction = BankAppClickListener(viewModel)
                    )
                    bankAppsContent?.visibility = VISIBLE
                }
            }
        }
    }

    internal companion object {
        const val DEFAULT_INDEX = 0
    }

    private fun onCloseClicked(view: View) {
        // If the router returns no fragment manager, the safe call makes the close click do
        // nothing.
        viewModel.router.fragmentManager()?.popBackStack()
    }
}
