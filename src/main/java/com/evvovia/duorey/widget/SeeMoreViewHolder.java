/*
 * Holds the "see more" text view of a list row, bound from the row view by ViewInjector during
 * construction.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

final class SeeMoreViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.seeMore)
    TextView seeMoreText;

    public SeeMoreViewHolder(View itemView) {
        super(itemView);
        ViewInjector.injectViews(this, itemView);
    }
}
