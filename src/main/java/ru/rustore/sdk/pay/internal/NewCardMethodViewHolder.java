package ru.rustore.sdk.pay.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import ru.rustore.sdk.pay.R;

public final class NewCardMethodViewHolder extends RecyclerView.ViewHolder {
    public final Function1 onClick;

    public NewCardMethodViewHolder(ViewGroup viewGroup, Function1 onClick) {
        super(ViewInflater.inflate(viewGroup, R.layout.sdk_pay_payment_method_new_card_item));
        this.onClick = onClick;
    }

    /**
     * selected picks the highlighted background; this row has no selection marker. The listener is
     * rebuilt each bind, so a recycled holder reports its current item.
     */
    public final void bind(PaymentMethodItem.NewCardItem item, boolean selected) {
        itemView.setOnClickListener(clicked -> handleClick(this, item, clicked));
        itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), selected ? R.drawable.sdk_pay_selected_payment_method_background : R.drawable.sdk_pay_payment_method_background));
    }

    /**
     * Forwards the bound item to onClick.
     */
    public static final void handleClick(NewCardMethodViewHolder holder, PaymentMethodItem.NewCardItem item, View view) {
        holder.onClick.invoke(item);
    }
}
