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
     * z selects the highlighted background; this row has no selection marker. The listener is
     * rebuilt each bind, so a recycled holder reports its current item.
     */
    public final void bind(PaymentMethodItem.NewCardItem payment, boolean z) {
        itemView.setOnClickListener(clicked -> handleClick(this, payment, clicked));
        View itemView = this.itemView;
        itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), z ? R.drawable.sdk_pay_selected_payment_method_background : R.drawable.sdk_pay_payment_method_background));
    }

    /**
     * Forwards the bound item to onClick.
     */
    public static final void handleClick(NewCardMethodViewHolder this$0, PaymentMethodItem.NewCardItem item, View it) {
        this$0.onClick.invoke(item);
    }
}
