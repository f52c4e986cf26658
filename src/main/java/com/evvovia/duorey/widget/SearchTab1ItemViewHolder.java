/*
 * Holds the name and detail texts, the check icon and the add button of one song-result row.
 * ViewInjector fills them from their @BindView ids in the constructor.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

/**
 * A song row of the song results (item_view_search_tab1).
 */
final class SearchTab1ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.songName)
    TextView songName;
    @BindView(viewId = R.id.songDetail)
    TextView songDetail;
    @BindView(viewId = R.id.checkIcon)
    View checkIcon;
    @BindView(viewId = R.id.add)
    View addButton;

    SearchTab1ItemViewHolder(View itemView) {
        super(itemView);
        ViewInjector.injectViews(this, itemView);
    }
}
