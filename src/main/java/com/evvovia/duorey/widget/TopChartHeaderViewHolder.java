/*
 * Row holder for the top chart's header: it keeps the cover image and the checkable play-all view,
 * and hands both to ViewInjector.injectViews in the constructor so the @BindView fields are set
 * once when the holder is built.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

/**
 * The top chart's header (item_view_top_chart_header): the cover and play-all.
 */
final class TopChartHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.imageView)
    ImageView coverImage;
    @BindView(viewId = R.id.checkedTextView)
    CheckedTextView checkedView;

    TopChartHeaderViewHolder(View itemView) {
        super(itemView);
        // Until this call the @BindView fields are null; the adapter can only use coverImage and
        // checkedView once the constructor has returned.
        ViewInjector.injectViews(this, itemView);
    }
}
