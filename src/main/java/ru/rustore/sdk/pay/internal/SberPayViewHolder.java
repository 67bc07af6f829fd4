/*
 * RecyclerView row for the SberPay payment method. bind sets the selection marker, icon and
 * background from the selected and whiteLabel flags, and wires the row click to report the bound
 * item through the click handler. Views are looked up once in the constructor and reused on every
 * bind.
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

public final class SberPayViewHolder extends RecyclerView.ViewHolder {
   public final LinearLayout contentLayout;
   public final Function1 onItemClick;
   public final ImageView selectionMarker;
   public final ImageView icon;

   public SberPayViewHolder(ViewGroup parent, SberPayItemClickHandler clickHandler) {
      super(ViewInflater.inflate(parent, R.layout.sdk_pay_sber_pay_item));
      onItemClick = clickHandler;
      contentLayout = itemView.findViewById(R.id.sber_pay_item_content_layout);
      selectionMarker = itemView.findViewById(R.id.selection_marker);
      icon = itemView.findViewById(R.id.sber_pay_icon);
   }

   /**
    * Must run on every rebind: the click listener captures the item, so a recycled row reports the
    * item from its latest bind.
    */
   public final void bind(PaymentMethodItem.SberPay item, boolean selected, boolean whiteLabel) {
      // GONE, not INVISIBLE, so an unselected row takes no space for the marker.
      int visibility;
      if (selected) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      selectionMarker.setVisibility(visibility);
      int iconRes;
      // whiteLabel picks the alternate icon resource in place of the standard logo.
      if (whiteLabel) {
         iconRes = R.drawable.sdk_pay_ic_sber_pay_whitelabel;
      } else {
         iconRes = R.drawable.sdk_pay_illustration_sber_pay_logo;
      }

      icon.setImageResource(iconRes);
      int background;
      if (selected) {
         background = R.drawable.sdk_pay_selected_payment_method_item_background;
      } else {
         background = R.drawable.sdk_pay_payment_method_item_background;
      }

      // The background is set again on every bind, so a recycled row never keeps the selected look
      // of an earlier item.
      contentLayout.setBackground(ContextCompat.getDrawable(itemView.getContext(), background));
      contentLayout.setOnClickListener(clicked -> onContentClicked(this, item, clicked));
   }

   /**
    * Static helper for the listener lambda; the clicked view is ignored and only the item is
    * passed on.
    */
   public static final void onContentClicked(SberPayViewHolder holder, PaymentMethodItem.SberPay item, View view) {
      holder.onItemClick.invoke(item);
   }
}
