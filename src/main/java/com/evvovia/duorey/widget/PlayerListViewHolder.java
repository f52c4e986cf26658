/*
 * Holds the position, name, info and playing-icon views of one play-queue row. The constructor
 * binds them with ViewInjector from their @BindView ids, so all four are set before the first
 * bind.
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
 * A row of the play queue (item_player_list).
 */
final class PlayerListViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.player_list_item_position_txtv)
    TextView positionText;
    @BindView(viewId = R.id.player_list_item_name_txtv)
    TextView nameText;
    @BindView(viewId = R.id.player_list_item_info_txtv)
    TextView infoText;
    @BindView(viewId = R.id.player_list_item_playing_imgv)
    ImageView playingIcon;

    PlayerListViewHolder(View itemView) {
        super(itemView);
        ViewInjector.injectViews(this, itemView);
    }
}
