/*
 * Lists playlists from search results, each row showing the playlist's cover, listen count, name
 * and song count. A tap on any row passes that row's playlist to listener. The playlist is looked
 * up by the Integer position held in the tapped view's tag.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.PlaylistEntity;

import java.util.List;

/************************************************************************
 * <p/>
 * 搜索结果歌单tab
 * 
 ***********************************************************************/

public class SearchTab0Adapter extends BaseEntityAdapter<RecyclerView.ViewHolder, PlaylistEntity>

        implements View.OnClickListener {
    /**
     * When null, row taps are ignored and the tag is not read.
     */
    public PlaylistSelectionListener listener;

    public SearchTab0Adapter(Context context, List<PlaylistEntity> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;
        super.onBindViewHolder(playlistHolder, position);

        // The counts below go through String.valueOf, so a numeric count is not taken by setText
        // as a string resource id.
        PlaylistEntity item = items.get(position);

        // Playlist picture
        UniversalImageLoader.getInstance().displayImage(item.list_ico(),
                playlistHolder.playlistImage, R.drawable.default_image_cover_square_small);

        // Listen count
        playlistHolder.listenCountText.setText(String.valueOf(item.ting_num()));

        // Playlist name
        playlistHolder.playlistNameText.setText(item.list_name());

        // Song count
        playlistHolder.songCountText.setText(String.valueOf(item.num()));
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            // Get item here
            int position = (Integer) v.getTag();
            // The switch has only a default case, so every tapped view selects the playlist at its
            // tag position.
            switch (v.getId()) {
            default:
                listener.onPlaylistSelected(items.get(position));
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_view_search_tab0, parent, false);

        PlaylistViewHolder viewHolder = new PlaylistViewHolder(itemView);
        // Only the row view gets the click listener, and its tag must hold an Integer position by
        // the time it is tapped.
        viewHolder.itemView.setOnClickListener(this);

        return viewHolder;
    }
}
