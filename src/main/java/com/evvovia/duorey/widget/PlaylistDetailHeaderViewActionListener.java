/*
 * Callbacks from PlaylistDetailHeaderView. The two toggle methods receive the requested new state,
 * not the current check state.
 */
package com.evvovia.duorey.widget;

import android.view.View;

public interface PlaylistDetailHeaderViewActionListener {
    public void onPlaylistClick();

    public void onPlayClick(View buttonView);

    public void onLikeToggle(boolean checked);

    public void onShareClick();

    public void onAddClick();

    public void onFollowToggle(boolean checked);

    public void onLikerMessageClick();

    public void onFollowerMessageClick();
}
