/*
 * Holds the avatar and name views of one user-list row, which ViewInjector fills from their
 * @BindView ids in the constructor.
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
 * A row of a user list (item_view_follow).
 */
final class FollowerViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.imageView)
    ImageView avatarView;
    @BindView(viewId = R.id.name)
    TextView nameView;

    FollowerViewHolder(View itemView) {
        super(itemView);
        // Runs in the constructor, so both fields are set before the first bind.
        ViewInjector.injectViews(this, itemView);
    }
}
