package ru.rustore.sdk.pay.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.rustore.sdk.pay.R;

public final class NewCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * The listener is attached once here; this row has no bind step or item data.
     */
    public NewCardViewHolder(ViewGroup viewGroup, final NewCardListener newCardListener) {
        super(ViewInflater.inflate(viewGroup, R.layout.sdk_pay_new_card_item));
        itemView.setOnClickListener(new com.facebook.internal.h_2(newCardListener, 6));
    }

    /**
     * Forwards a click to the listener with no arguments.
     */
    public static final void handleClick(l8.a_2 listener, View view) {
        listener.invoke();
    }
}
