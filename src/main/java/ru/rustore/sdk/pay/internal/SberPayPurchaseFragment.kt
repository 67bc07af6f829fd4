/*
 * Shows the SberPay purchase sheet's product and user details. A PurchaseId from the fragment
 * arguments is used to build the view model. Once the view exists, the fragment looks up its views
 * and subscribes to the view model's state. Each emitted state is drawn into those views. The
 * subscription is created in onViewCreated and disposed in onDestroyView, so updates only flow
 * while a view exists. View fields are nullable and written with ?., so a missing view is skipped
 * rather than failing.
 */
package ru.rustore.sdk.pay.internal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.observable.subscribe

internal class SberPayPurchaseFragment : Fragment(R.layout.sdk_pay_purchase_with_sber_pay_fragment) {

    /**
     * The factory is built on first access to viewModel, which here happens in onViewCreated, so
     * the arguments must already hold the purchase id by then.
     */
    private val viewModel by viewModels<PurchaseViewModel> { createFactory() }

    /**
     * Holds the state subscription for the current view. Each onViewCreated replaces it with a new
     * one.
     */
    private var subscription: Disposable? = null

    private var productImage: ImageView? = null
    private var productTitle: TextView? = null
    private var productSubtitle: TextView? = null
    private var rustoreLogo: ImageView? = null
    private var userInfoLayout: LinearLayout? = null
    private var userName: TextView? = null
    private var userAvatar: ImageView? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops state delivery once the view is gone, so renderState does not keep writing to
        // views of a destroyed layout.
        subscription?.dispose()
    }

    private fun createFactory(): PurchaseViewModelFactory {
        // requireArguments throws if no arguments were set, and requireNotNull throws if
        // "purchaseId" is absent or not a PurchaseId, so the fragment cannot build its view model
        // without one.
        val purchaseId =
            requireNotNull(
                requireArguments().run {
                    // The typed getSerializable exists from Android 13 (TIRAMISU), where the
                    // untyped call is deprecated. Older versions use the untyped call and a safe
                    // cast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getSerializable("purchaseId", PurchaseId::class.java)
                    } else {
                        getSerializable("purchaseId") as? PurchaseId
                    }
                }
            )
        return PurchaseViewModelFactory(purchaseId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        productImage = view.findViewById(R.id.product_image)
        productTitle = view.findViewById(R.id.product_title)
        productSubtitle = view.findViewById(R.id.product_subtitle)
        rustoreLogo = view.findViewById(R.id.sdk_pay_rustore_logo)
        userInfoLayout = view.findViewById(R.id.user_info)
        // Name and avatar are searched inside the user_info layout only, so both stay null if that
        // layout is missing.
        userName = userInfoLayout?.findViewById(R.id.user_name)
        userAvatar = userInfoLayout?.findViewById(R.id.user_avatar)

        // Every state emitted by the view model goes to renderState. The handle is kept so
        // onDestroyView can dispose it.
        subscription =
            viewModel.state
                .observe()
                .subscribe { renderState(it) }
    }

    /**
     * Only Product and Purchase states change the views. Any other state leaves the last rendered
     * content as it is.
     */
    private fun renderState(state: PurchaseState) {
        when (state) {
            is PurchaseState.Product ->
                with(state.content.product) {
                    // For a Product state the logo is always shown, the subtitle is fixed and the
                    // user block is left untouched.
                    rustoreLogo?.isVisible = true
                    productImage?.applyImage(
                        imageUrl.value,
                        R.drawable.sdk_pay_ic_product_image_placeholder,
                        resources.getDimension(R.dimen.sdk_pay_bottom_sheet_image_product_radius)
                    )
                    productTitle?.text = title.value
                    productSubtitle?.text = getString(R.string.sdk_pay_application_purchase_subtitle)
                }

            is PurchaseState.Purchase ->
                with(state.content.item) {
                    // The logo follows logoHidden, and the subtitle depends on whether the item is
                    // a product or a subscription.
                    rustoreLogo?.isVisible = !state.logoHidden
                    productImage?.applyImage(
                        icon.value,
                        R.drawable.sdk_pay_ic_product_image_placeholder,
                        resources.getDimension(R.dimen.sdk_pay_bottom_sheet_image_product_radius)
                    )
                    productTitle?.text = title.value
                    productSubtitle?.text =
                        when (this) {
                            is PurchaseItem.Product -> getString(R.string.sdk_pay_product_purchase_subtitle)
                            is PurchaseItem.Subscription -> getString(R.string.sdk_pay_subscription_purchase_subtitle)
                        }
                    // With user info, the name is set and the block is shown. The avatar is only
                    // updated when one is present. Without user info, the whole block is hidden.
                    state.user?.let { userInfo ->
                        userName?.text = userInfo.name
                        userInfo.avatar?.let { avatarData ->
                            userAvatar?.applyImage(avatarData.value, R.drawable.sdk_pay_no_user_avatar, 4f)
                        }
                        userInfoLayout?.isVisible = true
                    } ?: run {
                        userInfoLayout?.isVisible = false
                    }
                }
            else -> Unit
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
