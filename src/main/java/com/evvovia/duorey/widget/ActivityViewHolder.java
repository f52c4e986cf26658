/*
 * Holds the views of one activity-feed row: the user's image, a title view and a time text, then a
 * song part and a playlist part. ViewInjector fills every field from its @BindView id when the
 * holder is built.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

/**
 * A row of the activity feed (item_view_main_tab_activity).
 */
final class ActivityViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.imageView)
    ImageView userHeaderImage;
    @BindView(viewId = R.id.activityTitleLayoutView)
    ActivityTitleLayoutView titleView;
    @BindView(viewId = R.id.time)
    TextView timeText;
    /**
     * The song part and the playlist part each have a container of their own, songLayout and
     * playlistLayout.
     */
    @BindView(viewId = R.id.linearLayout_song)
    View songLayout;
    @BindView(viewId = R.id.songCover)
    ImageView songCover;
    @BindView(viewId = R.id.songName)
    TextView songNameText;
    @BindView(viewId = R.id.singer)
    TextView singerText;
    @BindView(viewId = R.id.checkedTextView)
    CheckedTextView checkBox;
    @BindView(viewId = R.id.add)
    View addButton;
    @BindView(viewId = R.id.linearLayout_playlist)
    View playlistLayout;
    @BindView(viewId = R.id.playlistCover)
    ImageView playlistCover;
    @BindView(viewId = R.id.playlistName)
    TextView playlistNameText;
    @BindView(viewId = R.id.playlistDetail)
    TextView playlistDetailText;

    ActivityViewHolder(View itemView) {
        super(itemView);
        // Injection runs in the constructor, so every field is set before the holder is first
        // bound.
        ViewInjector.injectViews(this, itemView);
    }
}
