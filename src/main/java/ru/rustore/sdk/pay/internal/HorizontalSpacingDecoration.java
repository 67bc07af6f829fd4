/*
 * Adds horizontal gaps around the items of a RecyclerView. The first item gets its own left margin
 * and every other item a shared one. Only the last item gets a right margin.
 */
package ru.rustore.sdk.pay.internal;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int firstItemLeftMargin;
    public final int itemLeftMargin;
    public final int lastItemRightMargin;

    public HorizontalSpacingDecoration(int firstItemLeftMargin, int itemLeftMargin, int lastItemRightMargin) {
        this.firstItemLeftMargin = firstItemLeftMargin;
        this.itemLeftMargin = itemLeftMargin;
        this.lastItemRightMargin = lastItemRightMargin;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left;
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // A view not bound to an adapter position leaves outRect as it was.
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (childAdapterPosition == 0) {
            left = this.firstItemLeftMargin;
        } else {
            left = this.itemLeftMargin;
        }
        outRect.left = left;
        // Example with 3 items: positions 0, 1 and 2 get lefts of firstItemLeftMargin,
        // itemLeftMargin and itemLeftMargin, and only position 2 gets lastItemRightMargin. A lone
        // item gets both firstItemLeftMargin and lastItemRightMargin.
        if (childAdapterPosition == state.getItemCount() - 1) {
            outRect.right = this.lastItemRightMargin;
        } else {
            outRect.right = 0;
        }
    }
}
