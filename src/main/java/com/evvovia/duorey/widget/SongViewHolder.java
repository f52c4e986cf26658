/*
 * Holds a song row's image, song name, artist name and playing-status view for a RecyclerView
 * adapter.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

final class SongViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.imageView)
    ImageView imageView;
    @BindView(viewId = R.id.songName)
    TextView songNameText;
    @BindView(viewId = R.id.artistName)
    TextView artistNameText;
    @BindView(viewId = R.id.playerStatusView)
    PlayerStatusView playerStatusView;

    public SongViewHolder(View itemView) {
        super(itemView);
        // Binds each annotated field by view id from itemView before the holder is used.
        ViewInjector.injectViews(this, itemView);
    }
}
