/*
 * RecyclerView adapter for recently played songs. Each row shows the song's cover, name, source
 * icon and artist, the playing song is highlighted, and a tap plays or pauses. updatePlayerStatus
 * turns player events into playingPosition and rebinds all rows, and onBindViewHolder shows the
 * status view only on that row. onClick checks the network through ConnectionGuard and then pauses
 * the playing row or starts the tapped song.
 */
package com.evvovia.duorey.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.ConnectionGuard;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.SongEntity;

import java.util.List;

import org.obmevo.lplayer.PlayerProxy;

public class RecentAdapter extends BaseEntityAdapter<RecyclerView.ViewHolder, SongEntity> implements View.OnClickListener {
    
    /**
     * Index into items of the song marked as playing, or -1 when no song is marked;
     * onBindViewHolder and onClick both compare row positions against it.
     */
    int playingPosition = -1;
    
    public RecentAdapter(Context context, List<SongEntity> items) {
        super(context, items);
    } 

	public final void updatePlayerStatus(int status, int playerId, long currentTrackId) {
	    // Only events whose playerId equals TrackFrom.TRACK_FROM_PROFILE are handled.
	    if (playerId == TrackFrom.TRACK_FROM_PROFILE) {
	        // For statuses 1 and 4, the first song whose id equals currentTrackId becomes
	        // playingPosition, and if none matches the previous value stays. Any other status
	        // clears the mark. Both branches rebind the whole list.
	        switch (status) {
	            case 1:
	            case 4:
	                for (int i = 0, size = items.size(); i < size; i++) {
	                    final SongEntity song = items.get(i);
	                    final long sid = song.sid();
	                    if (sid == currentTrackId) {
	                        playingPosition = i;
	                        break;
	                    }
	                }
	                notifyDataSetChanged();
	                break;
	            default:
	                playingPosition = -1;
	                notifyDataSetChanged();
	                break;
	        }
	    }
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder pvh = (SongViewHolder) holder;
        // The base class bind runs first. onClick reads the row position from the item view's tag
        // as an Integer, so the tag must hold that position once the row is bound.
        super.onBindViewHolder(pvh, position);
        
        final SongEntity song = items.get(position);
        UniversalImageLoader.getInstance().displayImage(song.ico_small(), pvh.imageView, R.drawable.default_image_cover_square_small);
        pvh.songNameText.setText(song.name());
        // Sources 1 to 4 put their icon to the left of the name. Other values leave the drawables
        // unchanged, so a recycled row can keep the icon of the song it showed before.
        switch (song.eid()) {
            case 1:
                pvh.songNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_tab1_icon_itunes, 0, 0, 0);
                break;
            case 2:
                pvh.songNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_tab1_icon_spotify, 0, 0, 0);
                break;
            case 3:
                pvh.songNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_tab1_icon_rdio, 0, 0, 0);
                break;
            case 4:
                pvh.songNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_tab1_icon_soundcloud, 0, 0, 0);
                break;
            default:
                break;
        }
        pvh.artistNameText.setText(song.singer());
        pvh.playerStatusView.setVisibility(position == playingPosition ? View.VISIBLE : View.INVISIBLE);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_view_recent, parent, false);
        SongViewHolder pvh = new SongViewHolder(view);
        // The adapter itself is the one listener for every row, which is why a row is identified
        // by its tag.
        pvh.itemView.setOnClickListener(this);
        return pvh;
    }

    @Override
    public void onClick(final View view) {
        // Taps are ignored unless the context is an Activity, because ConnectionGuard is built
        // from one.
        if (context instanceof Activity) {
            final ConnectionGuard conn = new ConnectionGuard((Activity) context);
            conn.checkNetwork(new ResultCallback() {
            @Override
            public final void onResult(boolean isConnected) {
                if (isConnected) {
                    final int toPosition = (Integer) view.getTag();
                    SongEntity song = items.get(toPosition);
                    // Tapping the marked row pauses while the player status is 1 or 4 and
                    // otherwise plays the song again; tapping any other row starts its song with
                    // TRACK_FROM_PROFILE.
                    if (toPosition == playingPosition) {
                        switch (PlayerProxy.getLPlayerClient().getClientStatus()) {
                            case 1:
                            case 4:
                                PlayerProxy.getLPlayerClient().pause();
                                break;
                            default:
                                PlayerProxy.getTracksClient().addTrackAndPlay(song,
                                    TrackFrom.TRACK_FROM_PROFILE, song.sid());
                                break;
                        }
                    } else {
                        PlayerProxy.getTracksClient().addTrackAndPlay(song, TrackFrom.TRACK_FROM_PROFILE,
                            song.sid());

                    }
                }
                }
            });
        }
    }
}
