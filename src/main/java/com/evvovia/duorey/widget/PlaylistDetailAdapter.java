/*
 * Shows one playlist as a header row at position 0 (view type 4, a PlaylistDetailEntity) followed
 * by track rows (view type 3, TrackInfoOfPlaylistEntity), and routes clicks from both to a
 * required PlaylistCallback. Playback turns adapter positions into track indexes by dropping the
 * header, and player broadcasts turn them back by adding one, so selectedPosition stays an adapter
 * row. The constructor registers a local broadcast receiver for player status and track changes
 * that stays registered until release. Received events update the playing indicator and the
 * header's play state through whichever views the layout manager currently has on screen.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.content.LPlayerReceiver.OnLPlayerBroadcastReceiverListener;

public class PlaylistDetailAdapter extends BaseEntityAdapter
        implements PlaylistDetailHeaderViewActionListener, PlaylistDetailItemListener,
        OnLPlayerBroadcastReceiverListener {

    private static final String TAG = PlaylistDetailAdapter.class.getSimpleName();

    private int userId;
    private PlaylistCallback callback;
    private String unknownArtist;
    private String unknownAlbum;

    /**
     * Used to reach the header and track rows that are on screen; rows that are not on screen pick
     * up state in onBindViewHolder instead.
     */
    public RecyclerView.LayoutManager layoutManager;

    private LocalBroadcastManager broadcastManager;
    private LPlayerReceiver playerReceiver;

    /**
     * Adapter row of the playing track. It starts at 0, the header's position, which no track row
     * matches.
     */
    public int selectedPosition;
    public boolean playerActive;
    public PlaylistEntity playlist;

    public PlaylistDetailAdapter(Context context, int userId, PlaylistCallback callback,
                                 RecyclerView.LayoutManager layoutManager) {

        super(context, null);

        // Every click handler calls the callback without a null check, so a callback is required
        // up front.
        if (callback == null) {
            throw new IllegalArgumentException("The Callback can not be null.");
        }

        this.layoutManager = layoutManager;
        this.callback = callback;
        this.userId = userId;

        Resources r = context.getResources();
        unknownArtist = r.getString(R.string.playlist_detail_item_unknown_artist);
        unknownAlbum = r.getString(R.string.playlist_detail_item_unknown_album);

        playerReceiver = new LPlayerReceiver(this);

        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
        filter.addAction("org.obmevo.lplayer.action.TRACK_CHANGED");
        broadcastManager.registerReceiver(playerReceiver, filter);
    }

    /**
     * Builds the list from every item after the header and asks the callback to play starting at
     * pos mapped to a track index. Example: adapter row 3 becomes track index 2, while pos 0
     * (play-all) and any negative result clamp to 0. An empty list does nothing.
     */
    private void playTracks(View playBtn, int pos, boolean holding) {
        int total = (items == null ? 0 : items.size());
        if (total != 0) {
            if (playBtn != null && !playBtn.isSelected()) {
                playBtn.setSelected(true);
            }

            int len = total - 1;
            // The cast assumes every item after the header is a TrackInfoOfPlaylistEntity.
            List<DuoreyTrack> tracks = new ArrayList(len);
            for (int i = 1; i < total; ++i) {
                tracks.add((TrackInfoOfPlaylistEntity) items.get(i));
            }

            pos -= 1;
            pos = (pos < 0 ? 0 : pos);

            callback.onPlayTracks(playlist, tracks, pos, holding);
        }
    }

    public final void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public final void onPlayClick(View v) {
        // While a playlist session is active the button toggles: a selected button pauses, and an
        // unselected one resumes from selectedPosition. Otherwise the session is marked active and
        // playback starts at the first track.
        if (playerActive) {
            boolean selected = v.isSelected();
            v.setSelected(!selected);

            if (selected) { // pause the current
                playlist.lid();
                callback.pausePlayback();
            } else { // play the current
                playTracks(v, selectedPosition, false);
            }

        } else {
            // play all tracks
            playerActive = true;
            playTracks(v, 0, false);
        }
    }

    public final void updateHeadItem(PlaylistEntity playlist) {
        // Builds a header from the given playlist and carries over the like and follow flags of
        // the existing header, so refreshing playlist data does not reset them. With no header, or
        // with an item 0 of another type, both flags start false. Item 0 is then replaced, or
        // inserted if the list is empty.
        int size = getItemCount();
        boolean like = false;
        boolean follow = false;

        if (size > 0) {
            BaseEntity e = (BaseEntity) items.get(0);
            if (e instanceof PlaylistDetailEntity) { // playlist details
                PlaylistDetailEntity pde = (PlaylistDetailEntity) e;
                if (pde != null) {
                    like = pde.is_like();
                    follow = pde.is_follow();
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("@updateHeadItem isFollow:").append(follow);
        sb.append(", isLike:").append(like);

        PlaylistDetailEntity head = PlaylistDetailEntity.create(4, playlist, null, like, follow);
        if (size > 0) {
            items.set(0, head);
            notifyItemChanged(0);
        } else {
            items.add(0, head);
            notifyItemInserted(0);
        }
        this.playlist = playlist;
    }

    /**
     * A which of 1 sets follow to action, and any other value sets like. The other flag is copied
     * from the current header, which must be at position 0.
     */
    public final void updateHeadItemState(PlaylistEntity playlist, int which, boolean action) {
        PlaylistDetailEntity oldHead = (PlaylistDetailEntity) items.get(0);

        boolean like = false;
        boolean follow = false;

        switch (which) {
            case 1: // follow
                follow = action;
                like = oldHead.is_like();
                break;

            default: // like
                follow = oldHead.is_follow();
                like = action;
                break;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("@updateHeadItem isFollow:").append(follow);
        sb.append(", isLike:").append(like);

        PlaylistDetailEntity head = PlaylistDetailEntity.create(4, playlist, null, like, follow);
        items.set(0, head);

        this.notifyItemChanged(0);
        this.playlist = playlist;
    }

    @Override
    public final void setItems(List items, boolean append) {
        super.setItems(items, append);

        // Fetch the playlist
        Object obj = items.isEmpty() ? null : items.get(0);
        if (obj instanceof PlaylistDetailEntity) {
            playlist = ((PlaylistDetailEntity) obj).playlist();
        }
    }

    @Override
    public final void onFollowToggle(boolean follow) {
        // The list id comes from the header entity at position 0, not from the playlist field.
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        int lid = playlist.lid();

        callback.setFollowState(lid, follow);

    }

    @Override
    public final void release() {
        super.release();

        callback = null;
        layoutManager = null;

        broadcastManager.unregisterReceiver(playerReceiver);
        broadcastManager = null;
        playerReceiver = null;

        playlist = null;
    }

    @Override
    public final void onItemClick(int pos) {
        // pause the playlist detail header
        playerActive = false;
        PlaylistDetailHeaderView head = (PlaylistDetailHeaderView)
                layoutManager.findViewByPosition(0);

        if (head != null) {
            head.setPlayerState(playerActive);
        }

        // play single track
        playTracks(null, pos, true);
    }

    @Override
    public final void onLikeToggle(boolean like) {
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        int lid = playlist.lid();

        callback.setLikeState(lid, like);
    }

    @Override
    public final void onShareClick() {
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        callback.onSharePlaylist(playlist);
    }

    @Override
    public final void onAddClick(int pos) {
        callback.onAddTrackToPlaylist((TrackInfoOfPlaylistEntity) items.get(pos));
    }

    @Override
    public final void onAddClick() {
        callback.onAddSongs();
    }

    @Override
    public final void onDeleteClick(int pos) {
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        // pos is the adapter row, header included, which is the kind of position removeItem
        // expects.
        callback.onDeleteTrack(playlist, (TrackInfoOfPlaylistEntity) items.get(pos), pos);
    }

    @Override
    public final void onPlaylistClick() {
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        callback.onEditPlaylist(playlist);
    }

    @Override
    public final void onShareClick(int pos) {
        callback.onShareTrack((TrackInfoOfPlaylistEntity) items.get(pos));
    }

    @Override
    public final void onFollowerMessageClick() {
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        callback.onShowFollowers(playlist);
    }

    @Override
    public final void onUserClick(int pos) {
        TrackInfoOfPlaylistEntity entity = (TrackInfoOfPlaylistEntity) items.get(pos);
        callback.onUserSelected(entity.user());
    }

    @Override
    public final void onLikerMessageClick() {
        PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(0);
        PlaylistEntity playlist = entity.playlist();
        callback.onShowLikers(playlist);
    }

    @Override
    public int getItemViewType(int position) {
        // Each entity reports its own view type. onCreateViewHolder builds only types 3 and 4 and
        // returns null for any other.
        BaseEntity e = (BaseEntity) items.get(position);
        return e.itemViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        HeaderViewHolder vh = (HeaderViewHolder) holder;
        int type = vh.getItemViewType();

        if (3 == type) {
            // a track item of the playlist
            TrackInfoOfPlaylistEntity entity = (TrackInfoOfPlaylistEntity) items.get(pos);
            UserEntity user = entity.user();
            SongEntity song = entity.track();

            PlaylistDetailItemView itemView = (PlaylistDetailItemView) vh.itemView;
            itemView.setPosition(pos);

            itemView.setUserNickname(user.nick_name());

            // Set the track source type
            int drawable;
            // Source ids 1 and 4 get their own icons; every other id gets the default image.
            switch (song.eid()) {
                case 1:
                    drawable = R.drawable.search_tab1_icon_itunes;
                    break;

                case 4:
                    drawable = R.drawable.search_tab1_icon_soundcloud;
                    break;

                default:
                    drawable = R.drawable.common_image_default;
            }
            itemView.setFrom(drawable);

            itemView.setTrackName(song.name());
            String url = user.user_ico_b();
            UniversalImageLoader.getInstance().displayImage(url, itemView.userIconView,
                    itemView.defaultUserIcon);

            // set artist or album. set items that were missing to default
            String artist = song.singer();
            String album = song.album();
            String firstInfo = StringUtils.isEmpty(artist) ? unknownArtist : artist;
            String secondInfo = StringUtils.isEmpty(album) ? unknownAlbum : album;
            itemView.artistAlbumText.setText(String.format(Locale.US,
                    itemView.secondInfoFormat, firstInfo, secondInfo));

            // The delete menu item is offered only on tracks whose user id equals the one given at
            // construction.
            itemView.setShowDeletingMenuItem(userId == user.user_id());

            // A recycled row can still show another row's indicator. A visible indicator is hidden
            // when this row is not the selected one, and a hidden one is shown when it is.
            boolean aviable = (itemView.playerStatusView.getVisibility() == View.VISIBLE) ? true : false;
            int indicatorIndex = selectedPosition;

            if (aviable) {
                if (indicatorIndex != pos) {
                    itemView.hidePlayingIndicator();
                }

            } else {
                if (indicatorIndex == pos) {
                    itemView.showPlayingIndicator();
                }
            }
        } else if (4 == type) {
            // the playlist header-view
            PlaylistDetailEntity entity = (PlaylistDetailEntity) items.get(pos);
            PlaylistEntity playlist = entity.playlist();
            boolean like = entity.is_like();
            boolean follow = entity.is_follow();

            PlaylistDetailHeaderView headerView = (PlaylistDetailHeaderView) vh.itemView;
            headerView.setLikeNum(playlist.ding_num());
            headerView.setFollowNum(playlist.flow_num());
            headerView.setWasListenedNum(playlist.ting_num());

            String url = playlist.list_ico();
            // An empty icon URL sets the default thumbnail directly, without going through the
            // image loader.
            if (StringUtils.isEmpty(url)) {
                headerView.thumbImage.setImageResource(
                        R.drawable.playlist_detail_header_default_thumb);

            } else {
                headerView.trackTitle = url;
                headerView.trackCount = R.drawable.playlist_detail_header_default_thumb;
                headerView.trackIndex = R.drawable.playlist_detail_header_default_thumb;
                UniversalImageLoader.getInstance().displayImage(url, headerView.thumbImage,
                        R.drawable.playlist_detail_header_default_thumb);
            }

            headerView.setLikeStatus(like);
            headerView.setFollowStatus(follow);
            headerView.setTracksNum(playlist.num());
            // The header's play state comes from playerActive, so it survives rebinding.
            headerView.setPlayerState(playerActive);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder vh = null;

        if (3 == type) {
            PlaylistDetailItemView itemView = new PlaylistDetailItemView(context);
            itemView.setOnItemOfPlaylistDetailListener(this);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOrientation(LinearLayout.VERTICAL);
            vh = new HeaderViewHolder(itemView);

        } else if (4 == type) {
            PlaylistDetailHeaderView headerView = new PlaylistDetailHeaderView(context);
            headerView.setOnPlaylistDetailHeaderViewActionListener(this);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView.setOrientation(LinearLayout.VERTICAL);
            vh = new HeaderViewHolder(headerView);
        }

        return vh;
    }

    @Override
    public void onLPlayerReceive(Context context, Intent intent) {
        // Broadcasts are ignored until setItems or updateHeadItem has set a playlist.
        if (playlist == null) {
            return;
        }

        int from = intent.getIntExtra("key_from", 0);
        long lid = intent.getLongExtra("key_second_id", 0L);
        int curLid = playlist.lid();

        // Only events whose source is a playlist or a playlist item and whose id matches this list
        // are handled. The long id from the extra is compared with the int lid.
        if ((TrackFrom.TRACK_FROM_PLAYLIST == from || TrackFrom.TRACK_FROM_PLAYLIST_ITEM == from) && curLid == lid) {
            String action = intent.getAction();
            if ("org.obmevo.lplayer.action.TRACK_CHANGED".equals(action)) {
                // update currently playing item
                int newIndex = intent.getIntExtra("key_track_index", -1);
                if (-1 != newIndex) {
                    int oldIndex = selectedPosition;
                    selectedPosition = newIndex + 1;

                    // oldIndex must be above 0, so row 0, the header and the starting value, is
                    // never treated as a track view.
                    if (oldIndex > 0) {
                        PlaylistDetailItemView playingView = (PlaylistDetailItemView)
                                layoutManager.findViewByPosition(oldIndex);

                        if (playingView != null) {
                            playingView.hidePlayingIndicator();
                        }
                    }

                    // If the new row is off screen, onBindViewHolder shows its indicator once it
                    // scrolls into view.
                    PlaylistDetailItemView playingView = (PlaylistDetailItemView)
                            layoutManager.findViewByPosition(selectedPosition);

                    if (playingView != null) {
                        playingView.showPlayingIndicator();
                    }
                }

            } else if (TrackFrom.TRACK_FROM_PLAYLIST == from &&
                    "org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED".equals(action)) {
                // player status changed
                int status = intent.getIntExtra("key_client_status", 0);
                playerActive = false;

                // Statuses 6 and 2 leave playerActive false. Every other value, including 0 when
                // the extra is missing, sets it true.
                switch (status) {
                    case 6:
                    case 2:
                        break;

                    default:
                        playerActive = true;
                        break;
                }

                // update header view state
                PlaylistDetailHeaderView head = (PlaylistDetailHeaderView)
                        layoutManager.findViewByPosition(0);

                if (head != null) {
                    head.setPlayerState(playerActive);
                }
            }
        }
    }
}
