/*
 * Renders a purchase screen for a binding. The binding id and purchase id from the fragment
 * arguments build the view model. A subscription made in onViewCreated draws each state into the
 * product image, title, subtitle, logo and user block. Loading leaves the views untouched, the
 * product state shows a fixed application subtitle, and the purchase state picks the subtitle by
 * item type and shows or hides the user block. The subscription is disposed in onDestroyView.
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
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.observable.subscribe

internal class PurchaseWithSbpFragment : Fragment(R.layout.sdk_pay_purchase_with_sbp_binding_fragment) {

    /**
     * Runs on the first access of viewModel, in onViewCreated. Each requireNotNull throws if its
     * argument is missing or of the wrong type, and only the binding id's string value reaches the
     * factory.
     */
    private val viewModel: PurchaseWithSbpViewModel by viewModels {
        val bindingId = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable("bindingId", BindingId::class.java)
            } else {
                requireArguments().getSerializable("bindingId") as? BindingId
            }
        )
        val purchaseId = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable("purchaseId", PurchaseId::class.java)
            } else {
                requireArguments().getSerializable("purchaseId") as? PurchaseId
            }
        )
        PurchaseWithSbpViewModelFactory(bindingId.value, purchaseId)
    }

    private var subscription: Disposable? = null

    private var productImage: ImageView? = null
    private var productTitle: TextView? = null
    private var productSubtitle: TextView? = null
    private var rustoreLogo: ImageView? = null
    private var userInfo: LinearLayout? = null

    private var userName: TextView? = null
    private var userAvatar: ImageView? = null

    /**
     * Returns empty extras, so both ids reach the view model only through the factory constructor.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras = CreationExtras.Empty

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops state emissions from writing to views after the view is destroyed.
        subscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        productImage = view.findViewById(R.id.product_image)
        productTitle = view.findViewById(R.id.product_title)
        productSubtitle = view.findViewById(R.id.product_subtitle)
        rustoreLogo = view.findViewById(R.id.sdk_pay_rustore_logo)
        userInfo = view.findViewById(R.id.user_info)

        // Name and avatar are looked up inside the user info layout, so both stay null when that
        // layout is not found.
        userName = userInfo?.findViewById(R.id.user_name)
        userAvatar = userInfo?.findViewById(R.id.user_avatar)

        subscription = viewModel.state.observe().subscribe { state ->
            when (state) {

                is PurchaseState.Loading -> {
                    // no-op
                }

                is PurchaseState.Product -> {
                    // The product state always shows the logo and a fixed application subtitle,
                    // and only the image and title come from the product.
                    rustoreLogo?.visibility = VISIBLE

                    val product = state.content.product

                    productImage?.let {
                        it.applyImage(
                            url = product.imageUrl.value,
                            placeholder = R.drawable.sdk_pay_ic_product_image_placeholder,
                            radius = resources.getDimension(R.dimen.sdk_pay_bottom_sheet_image_product_radius),
                        )
                    }

                    productTitle?.apply { text = product.title.value }
                    productSubtitle?.apply { text = getString(R.string.sdk_pay_application_purchase_subtitle) }
                }

                is PurchaseState.Purchase -> {
                    // In the purchase state, logo visibility follows the state's logoHidden flag.
                    rustoreLogo?.visibility = if (state.logoHidden) GONE else VISIBLE

                    val item = state.content.item
                    val user = state.user

                    productImage?.let {
                        it.applyImage(
                            url = item.icon.value,
                            placeholder = R.drawable.sdk_pay_ic_product_image_placeholder,
                            radius = resources.getDimension(R.dimen.sdk_pay_bottom_sheet_image_product_radius),
                        )
                    }

                    productTitle?.apply { text = item.title.value }

                    productSubtitle?.apply {
                        // The subtitle depends on whether the item is a product or a subscription.
                        // The when has no else branch, so these two must be the only PurchaseItem
                        // subtypes.
                        text = when (item) {
                            is PurchaseItem.Product -> getString(R.string.sdk_pay_product_purchase_subtitle)
                            is PurchaseItem.Subscription -> getString(R.string.sdk_pay_subscription_purchase_subtitle)
                        }
                    }

                    // With no user, the whole user block is hidden. With a user, the name is set,
                    // but the avatar is loaded only when an avatar URL exists, so otherwise the
                    // avatar view keeps whatever it showed before.
                    if (user != null) {
                        userName?.text = user.name
                        user.avatar?.let { url ->
                            userAvatar?.let {
                                // The avatar uses a fixed corner radius of 4 rather than a
                                // dimension resource, and shows the no-avatar placeholder while
                                // loading.
                                it.applyImage(
                                    url = url.value,
                                    placeholder = R.drawable.sdk_pay_no_user_avatar,
                                    radius = 4f,
                                )
                            }
                        }
                        userInfo?.visibility = VISIBLE
                    } else {
                        userInfo?.visibility = GONE
                    }
                }
            }
        }
    }

    internal companion object {
        const val DEFAULT_INDEX = 0
    }
}
