/*
 * Holds a playlist row's image, name, listen count and song count views for a RecyclerView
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

final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.playlistImage)
    ImageView playlistImage;
    @BindView(viewId = R.id.playlistName)
    TextView playlistNameText;
    @BindView(viewId = R.id.listenCount)
    TextView listenCountText;
    @BindView(viewId = R.id.songCount)
    TextView songCountText;

    public PlaylistViewHolder(View itemView) {
        super(itemView);
        // Binds each annotated field by view id from itemView, so the fields are set once
        // construction returns.
        ViewInjector.injectViews(this, itemView);
    }
}
