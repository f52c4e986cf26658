package com.evvovia.duorey.widget;

/**
 * PlaylistDetailItemView implements this and reports the click as onUserClick.
 */
public interface UserIconClickListener {
    /**
     * Called when user icon on the item view is clicked.
     */
    public void onUserIconClick();
}
