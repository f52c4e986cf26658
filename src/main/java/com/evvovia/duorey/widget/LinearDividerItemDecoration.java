/*
 * Reserves space below each row in getItemOffsets and draws the divider into that space in onDraw.
 * Both methods ask hasDivider, so a skipped header gets neither the space nor the line. The left
 * and right insets add to the list's own padding and stay 0 until setPadding or setPaddingLeft is
 * called.
 */
package com.evvovia.duorey.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable under each row of a vertical list, inset from the left and right. With
 * skipFirst the row at position 0 (a header) gets no divider.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean skipFirst;
    private int left;
    private int right;

    public LinearDividerItemDecoration(Resources res, int drawableRes, boolean skipFirst) {
        this.divider = res.getDrawable(drawableRes);
        this.skipFirst = skipFirst;
    }

    public void setPadding(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public void setPaddingLeft(Resources res, int dimenRes) {
        // Sets only the left inset, converted from a dimension resource to pixels; right keeps its
        // current value.
        left = res.getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set: the divider's intrinsic height, or 0 for a skipped row.
        outRect.set(0, 0, 0, hasDivider(parent, view) ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                // The divider starts at the child's bottom edge, inside the gap getItemOffsets
                // added. For example, a child ending at 200 with a 2-pixel divider is drawn from
                // 200 to 202.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft() + left, top,
                        parent.getWidth() - parent.getPaddingRight() - right, top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
        // view still gets a divider.
        return !(skipFirst && parent.getChildAdapterPosition(child) == 0);
    }
}
