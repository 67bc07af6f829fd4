/*
 * A row for adding a new card; tapping it calls the listener with no arguments, so the row carries
 * no item data.
 */
package ru.rustore.sdk.pay.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

import ru.rustore.sdk.pay.R;

public final class NewCardViewHolder extends RecyclerView.ViewHolder {
    public NewCardViewHolder(ViewGroup viewGroup, final NewCardListener newCardListener) {
        super(ViewInflater.inflate(viewGroup, R.layout.sdk_pay_new_card_item));
        // Set once here; no bind step replaces it, so the same listener serves every reuse of this
        // holder.
        itemView.setOnClickListener(view -> handleClick(newCardListener, view));
    }

    public static final void handleClick(Function0 listener, View view) {
        listener.invoke();
    }
}
