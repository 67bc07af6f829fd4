/*
 * Holds the rows and the selected item set by update, picks one of six view types for each row,
 * and binds each holder with whether its item is selected.
 */
package ru.rustore.sdk.pay.internal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per payment method, the selected one on its selected background. Among SBP banks (rows with
 * selection markers) the new card is the plain new-card tile, elsewhere a payment-method row.
 */
internal class PaymentMethodsAdapter(private val onSelect: (PaymentMethodItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var currentList: List<PaymentMethodItem> = emptyList()
        private set
    private var selected: PaymentMethodItem? = null

    fun update(list: List<PaymentMethodItem>, paymentMethods: List<PayMethod>, paymentMethod: PaymentMethodItem) {
        // The rows are the items of paymentMethods, kept in their given order.
        currentList = paymentMethods.map { it.item }
        selected = paymentMethod
        // Every row is rebound, since the selection and the view types may all change together.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = currentList.size

    override fun getItemViewType(position: Int): Int = when (currentList[position]) {
        PaymentMethodItem.EripMethodItem -> 0
        PaymentMethodItem.MobilePhoneItem -> 1
        // The type of NewCardItem depends on the whole list: [SbpItem, NewCardItem] gives 2, and
        // [NewCardItem, SberPay] gives 3.
        PaymentMethodItem.NewCardItem -> if (currentList.any { it is PaymentMethodItem.SbpItem }) 2 else 3
        PaymentMethodItem.SberPay -> 4
        is PaymentMethodItem.SbpItem -> 5
    }

    /**
     * The else branch covers type 5, the SBP bank rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> EripViewHolder(parent, onSelect)
        1 -> MobilePhoneViewHolder(parent, MobilePhoneClickCallback(onSelect))
        2 -> NewCardViewHolder(parent, NewCardListener(onSelect))
        3 -> NewCardMethodViewHolder(parent, onSelect)
        4 -> SberPayViewHolder(parent, SberPayItemClickHandler(onSelect))
        else -> SbpBankViewHolder(parent, SbpBankSelectionListener(onSelect))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        // The objects compare by identity and SbpItem has no equals, so only the very instance
        // passed to update counts as selected.
        val isSelected = item == selected
        // Holders are matched by class, and each cast matches the item kind whose view type
        // created that holder.
        when (holder) {
            is EripViewHolder -> holder.bind(item as PaymentMethodItem.EripMethodItem, isSelected)
            is MobilePhoneViewHolder -> holder.bind(item as PaymentMethodItem.MobilePhoneItem, isSelected)
            is NewCardMethodViewHolder -> holder.bind(item as PaymentMethodItem.NewCardItem, isSelected)
            is SberPayViewHolder -> holder.bind(item as PaymentMethodItem.SberPay, isSelected, false)
            is SbpBankViewHolder -> holder.bind(item as PaymentMethodItem.SbpItem, isSelected)
        }
    }
}
