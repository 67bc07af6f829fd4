/*
 * A RecyclerView row for an ERIP payment method. It inflates the ERIP item layout, and bind picks
 * the row background from the selection state. bind also routes taps anywhere on the row to the
 * callback, passing the bound item.
 */
package ru.rustore.sdk.pay.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import ru.rustore.sdk.pay.R;

public final class EripViewHolder extends RecyclerView.ViewHolder {
    public final Function1 onItemClick;

    public EripViewHolder(ViewGroup parent, Function1 onItemClick) {
        super(ViewInflater.inflate(parent, R.layout.sdk_pay_payment_method_erip_item));
        this.onItemClick = onItemClick;
    }

    public final void bind(PaymentMethodItem.EripMethodItem item, boolean selected) {
        // The listener is replaced on every bind. A recycled holder therefore reports the item
        // from its latest bind, not one from an earlier position.
        this.itemView.setOnClickListener(clicked -> onItemClicked(this, item, clicked));
        this.itemView.setBackground(ContextCompat.getDrawable(this.itemView.getContext(), selected ? R.drawable.sdk_pay_selected_payment_method_background : R.drawable.sdk_pay_payment_method_background));
    }

    public static final void onItemClicked(EripViewHolder holder, PaymentMethodItem.EripMethodItem item, View view) {
        holder.onItemClick.invoke(item);
    }
}
