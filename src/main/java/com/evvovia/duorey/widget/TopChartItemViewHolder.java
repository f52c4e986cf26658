/*
 * Row holder for one song of the top chart: it keeps the rank text, cover, song and artist names,
 * the playing indicator and the add view. The constructor passes the holder and its row view to
 * ViewInjector.injectViews, so each @BindView field is tied to its view id once when the holder is
 * built and is then reused each time the row is bound.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

/**
 * A song row of the top chart (item_view_top_chart).
 */
final class TopChartItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.index)
    TextView indexText;
    @BindView(viewId = R.id.imageView)
    ImageView coverImage;
    @BindView(viewId = R.id.songName)
    TextView nameText;
    @BindView(viewId = R.id.artistName)
    TextView artistText;
    @BindView(viewId = R.id.playerStatusView)
    View playingIndicator;
    /**
     * The view with id add serves as the row's click target, not the whole row.
     */
    @BindView(viewId = R.id.add)
    View clickView;

    TopChartItemViewHolder(View itemView) {
        super(itemView);
        ViewInjector.injectViews(this, itemView);
    }
}
