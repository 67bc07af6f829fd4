/*
 * Shows the subscription update screen. onViewCreated looks up the views, attaches the payment
 * methods adapter and click listeners, then subscribes to the view model's screen state updates on
 * the main dispatcher. Each state passes through the screenState setter, which switches between
 * progress and content and fills in product data, prices, button visibility and the methods list.
 * Purchase clicks go to the view model, and the payment method block opens purchase details.
 * onDestroyView disposes the subscription.
 */
package ru.rustore.sdk.pay.internal

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.R
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.observable.observeOn
import ru.rustore.sdk.reactive.observable.subscribe

internal class SubscriptionUpdateFragment :
    Fragment(R.layout.sdk_pay_subscription_update_fragment) {

    /**
     * The view model is created with empty creation extras, as set by
     * getDefaultViewModelCreationExtras.
     */
    private val viewModel: SubscriptionUpdateViewModel by viewModels()

    /**
     * Kept so onDestroyView can stop state updates.
     */
    private var subscription: Disposable? = null

    /**
     * View fields are null until onViewCreated assigns them, so every access uses safe calls.
     */
    private var progressIndicatorLayout: View? = null
    private var contentLayout: LinearLayout? = null

    private var productImage: ImageView? = null
    private var productTitle: TextView? = null
    private var productSubtitle: TextView? = null

    private var basicPurchaseButtonLayout: FrameLayout? = null
    private var purchaseButton: Button? = null
    private var sbpPurchaseButton: FrameLayout? = null
    private var sbpPurchaseButtonPrice: TextView? = null
    private var sberPayPurchaseButton: FrameLayout? = null
    private var sberPayPurchaseButtonPrice: TextView? = null
    private var newCardHint: TextView? = null

    private var paymentMethodBlock: LinearLayout? = null
    private var paymentMethods: RecyclerView? = null
    private var adapter: PaymentMethodsAdapter? = null

    override fun getDefaultViewModelCreationExtras(): CreationExtras = CreationExtras.Empty

    /**
     * The adapter is dropped and the subscription disposed before super, so no state reaches the
     * torn-down views.
     */
    override fun onDestroyView() {
        adapter = null
        subscription?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressIndicatorLayout = view.findViewById(R.id.progress_indicator_layout)
        contentLayout = view.findViewById(R.id.content_layout)

        productImage = view.findViewById(R.id.product_image)
        productTitle = view.findViewById(R.id.product_title)
        productSubtitle = view.findViewById(R.id.product_subtitle)

        basicPurchaseButtonLayout = view.findViewById(R.id.basic_purchase_button_layout)
        purchaseButton = view.findViewById(R.id.purchase_button)
        sbpPurchaseButton = view.findViewById(R.id.sbp_purchase_button)
        sberPayPurchaseButton = view.findViewById(R.id.sber_pay_purchase_button)
        // The price labels are looked up inside their buttons rather than in the whole view.
        sbpPurchaseButtonPrice = sbpPurchaseButton?.findViewById(R.id.sbp_purchase_button_price)
        sberPayPurchaseButtonPrice =
            sberPayPurchaseButton?.findViewById(R.id.sber_pay_purchase_button_price)
        newCardHint = view.findViewById(R.id.subscription_update_new_card_hint)

        paymentMethodBlock = view.findViewById(R.id.payment_method_block)
        // The adapter reports a chosen item to viewModel.setPaymentMethod.
        paymentMethods = view.findViewById<RecyclerView>(R.id.payment_methods).also { recycler ->
            adapter = PaymentMethodsAdapter(viewModel::setPaymentMethod)

            with(recycler) {
                // The qualified this is needed because inside with(recycler) a bare adapter refers
                // to RecyclerView's own property.
                adapter = this@SubscriptionUpdateFragment.adapter
                addItemDecoration(
                    HorizontalSpacingDecoration(
                        recycler.resources.getDimensionPixelSize(R.dimen.sdk_pay_spacer_l),
                        recycler.resources.getDimensionPixelSize(R.dimen.sdk_pay_spacer_xs),
                        recycler.resources.getDimensionPixelSize(R.dimen.sdk_pay_spacer_l)
                    )
                )
                // With no item animator, list updates are not animated.
                itemAnimator = null
            }
        }

        // Listeners are bound after the view lookups above, because bindClickListeners reads those
        // fields.
        bindClickListeners()

        // observeOn(main) ensures the setter touches views on the main thread.
        subscription = viewModel.screenStateUpdates
            .observe()
            .observeOn(Dispatchers.main)
            .subscribe { newScreenState ->
                screenState = newScreenState
            }
    }

    private fun bindClickListeners() {
        // All three purchase buttons call the same viewModel.purchase().
        purchaseButton?.setOnClickListener(::onPurchaseClick)
        sbpPurchaseButton?.setOnClickListener(::onSbpPurchaseClick)
        sberPayPurchaseButton?.setOnClickListener(::onSberPayPurchaseClick)
        paymentMethodBlock?.setOnClickListener(::onNewCardClick)
    }

    private fun onPurchaseClick(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        viewModel.purchase()
    }

    private fun onSbpPurchaseClick(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        viewModel.purchase()
    }

    private fun onSberPayPurchaseClick(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        viewModel.purchase()
    }

    /**
     * Only acts in the Content state with a non-null productPurchase. It then pushes
     * PurchaseDetailsFragment, carrying purchaseId in its arguments, onto the back stack.
     */
    private fun onNewCardClick(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        // Reads the view model's current state rather than this fragment's screenState field.
        when (val screenState = viewModel.screenState.value) {
            is ScreenState.Content -> {
                screenState.productPurchase?.let { productPurchase ->
                    val navigator = viewModel.router.navigator
                    val purchaseDetailsFragment = PurchaseDetailsFragment()
                    purchaseDetailsFragment.arguments =
                        bundleOf("purchaseId" to productPurchase.purchaseId)
                    navigator.commitToBackStack(
                        purchaseDetailsFragment,
                        OpenFragmentAction(navigator, purchaseDetailsFragment)
                    )
                }
            }

            else -> Unit
        }
    }

    /**
     * Each assignment re-renders the screen; the field is stored before rendering.
     */
    private var screenState: ScreenState? = null
        set(value) {
            field = value
            when (value) {
                is ScreenState.Content -> {
                    contentLayout?.isVisible = true
                    progressIndicatorLayout?.isGone = true

                    productImage?.applyImage(value.productImageUrl)
                    productTitle?.text = value.productTitle
                    productSubtitle?.text = value.productDescription

                    sbpPurchaseButtonPrice?.text = value.sbpPrice
                    sberPayPurchaseButtonPrice?.text = value.sberPayPrice

                    // The basic button layout is shown exactly when the sberPay button is hidden.
                    basicPurchaseButtonLayout?.isVisible = value.sberPayButtonVisible.not()
                    sberPayPurchaseButton?.isVisible = value.sberPayButtonVisible
                    sbpPurchaseButton?.isVisible = value.sbpButtonVisible

                    // For example, sbp visible and sberPay hidden hides the hint, while sbp hidden
                    // shows it whatever sberPay is.
                    newCardHint?.isVisible = value.sbpButtonVisible.not() ||
                            value.sberPayButtonVisible

                    // The payment method block is hidden whenever either of those two buttons is
                    // shown.
                    paymentMethodBlock?.isGone = value.sbpButtonVisible ||
                            value.sberPayButtonVisible

                    // If activePayMethod is null, the return leaves the setter and the list stays
                    // unchanged.
                    adapter?.update(
                        list = adapter?.currentList ?: emptyList(),
                        paymentMethods = value.methods,
                        paymentMethod = value.activePayMethod ?: return
                    )
                }

                // A null state shows the progress indicator and hides the content.
                null -> {
                    contentLayout?.isGone = true
                    progressIndicatorLayout?.isVisible = true
                }

                else -> Unit
            }
        }
}
