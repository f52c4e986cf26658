/*
 * Row callbacks from PlaylistDetailItemView, each given the position last stored by setPosition.
 */
package com.evvovia.duorey.widget;

public interface PlaylistDetailItemListener {
    public void onItemClick(int position);

    public void onDeleteClick(int position);

    public void onShareClick(int position);

    public void onAddClick(int position);

    public void onUserClick(int position);
}
