/*
 * A RecyclerView row for a mobile-phone payment method. bind shows or hides a selection marker and
 * gives the content layout a selected or plain background. Taps on that layout go to the click
 * callback with the bound item.
 */
package ru.rustore.sdk.pay.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import ru.rustore.sdk.pay.R;

public final class MobilePhoneViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout contentLayout;
    public final Function1 onItemClick;
    public final ImageView selectionMarker;

    /**
     * The content layout and the marker are looked up once here from the inflated view and are
     * reused on every bind.
     */
    public MobilePhoneViewHolder(ViewGroup parent, MobilePhoneClickCallback onItemClick) {
        super(ViewInflater.inflate(parent, R.layout.sdk_pay_mobile_phone_item));
        this.onItemClick = onItemClick;
        this.contentLayout = this.itemView.findViewById(R.id.mobile_phone_item_content_layout);
        this.selectionMarker = this.itemView.findViewById(R.id.selection_marker);
    }

    public final void bind(PaymentMethodItem.MobilePhoneItem item, boolean selected) {
        // GONE, not INVISIBLE, so in unselected rows the marker takes no space.
        this.selectionMarker.setVisibility(selected ? View.VISIBLE : View.GONE);
        this.contentLayout.setBackground(ContextCompat.getDrawable(this.itemView.getContext(), selected ? R.drawable.sdk_pay_selected_payment_method_item_background : R.drawable.sdk_pay_payment_method_item_background));
        // The listener sits on contentLayout, not on itemView, so only taps on that layout count.
        // It is replaced on each bind, so a recycled holder reports only its latest item.
        this.contentLayout.setOnClickListener(clicked -> onItemClicked(this, item, clicked));
    }

    public static final void onItemClicked(MobilePhoneViewHolder holder, PaymentMethodItem.MobilePhoneItem item, View view) {
        holder.onItemClick.invoke(item);
    }
}
