/*
 * Binds one bank row of the SBP payment-method list. It looks its views up once, then fills them
 * from an SbpItem on each bind. It shows selection through a marker and a background, and forwards
 * taps, with the bound item, to the click callback.
 */
package ru.rustore.sdk.pay.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import ru.rustore.sdk.pay.R;

public final class SbpBankViewHolder extends RecyclerView.ViewHolder {
    /**
     * Receives the SbpItem of the row that was tapped.
     */
    public final Function1 onItemClick;
    public final ImageView bankLogo;
    public final TextView bankInfo;
    public final ImageView paymentSystemLogo;
    public final ImageView selectionMarker;

    public SbpBankViewHolder(ViewGroup viewGroup, SbpBankSelectionListener onItemClick) {
        super(ViewInflater.inflate(viewGroup, R.layout.sdk_pay_sbp_binding_item));
        this.onItemClick = onItemClick;
        bankLogo = itemView.findViewById(R.id.bank_logo);
        bankInfo = itemView.findViewById(R.id.bank_info);
        paymentSystemLogo = itemView.findViewById(R.id.payment_system_logo);
        selectionMarker = itemView.findViewById(R.id.selection_marker);
    }

    /**
     * A selected row shows the marker and swaps to the selected background; any other row hides
     * the marker and uses the plain one.
     */
    public final void bind(PaymentMethodItem.SbpItem sbpItem, boolean selected) {
        // The bank logo is given a default bank drawable argument; the payment-system logo below
        // gets null in that place.
        ImageLoadingKt.applyImage(bankLogo, sbpItem.bankLogo.getValue(), R.drawable.sdk_pay_ic_bank_logo, 0f);
        bankInfo.setText(sbpItem.bankInfo.text);
        ImageLoadingKt.applyImage(paymentSystemLogo, sbpItem.paymentSystemLogo.getValue(), null, 0f);
        // GONE rather than INVISIBLE, so an unselected row does not reserve space for the marker.
        selectionMarker.setVisibility(selected ? View.VISIBLE : View.GONE);
        itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), selected ? R.drawable.sdk_pay_selected_payment_method_item_background : R.drawable.sdk_pay_payment_method_item_background));
        // Rebuilt on every bind, so a recycled holder reports the item it currently shows rather
        // than an earlier one.
        itemView.setOnClickListener(clicked -> handleClick(this, sbpItem, clicked));
    }

    public static final void handleClick(SbpBankViewHolder holder, PaymentMethodItem.SbpItem item, View view) {
        holder.onItemClick.invoke(item);
    }
}
