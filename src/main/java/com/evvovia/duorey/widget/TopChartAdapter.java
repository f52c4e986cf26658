/*
 * Feeds a top-chart RecyclerView from BaseEntity items whose itemViewType picks the row: type 1 is
 * a playlist header with a play-all check, and any other type is a numbered song row.
 * selectedPositions is shared state keyed by adapter position. Key 0 drives the header check and
 * the other keys drive each song's playing indicator; the three update methods rewrite it and
 * refresh the whole list. onClick needs a listener and an Activity context and passes through a
 * ConnectionGuard network check. It then plays all songs, pauses or plays one track, or adds a
 * song to a playlist.
 */
package com.evvovia.duorey.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.ConnectionGuard;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

import org.obmevo.lplayer.PlayerProxy;

import java.util.ArrayList;

public class TopChartAdapter extends BaseEntityAdapter<RecyclerView.ViewHolder, BaseEntity> implements View.OnClickListener {
    /**
     * onClick returns early while this is null.
     */
    public ChartActionListener listener;

    /**
     * Key 0 holds the header's play-all flag, so song flags sit at their adapter positions from 1
     * upward.
     */
    final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public TopChartAdapter(Context context) {
        super(context, null);
    }

    public final void setPlayerState(int state) {
        // States 1 and 4 check the header and any other state unchecks it; song flags are left
        // unchanged.
        boolean selected = (state == 1 ||
                state == 4);
        selectedPositions.put(0, selected);
        notifyDataSetChanged();
    }

    public final void updatePlayingSelection(int state, long mediaId) {
        // For state 1 or 4, mediaId is compared with adapter positions, so only the song at that
        // position is flagged. For example, a mediaId of 3 lights the row numbered "3.".
        if (state == 1 ||
                state == 4) {
            for (int x = 0, size = items.size(); x < size; ++x) {
                selectedPositions.put(x, x == mediaId);
            }
            // Clear the overall selected status
            selectedPositions.put(0, false);
            notifyDataSetChanged();
        } else {
            // For any other state, every flag is dropped, which hides all indicators and unchecks
            // the header.
            selectedPositions.clear();
            notifyDataSetChanged();
        }
    }

    public final void setSelectedPosition(int position) {
        for (int x = 0, size = items.size(); x < size; ++x) {
            // position counts songs from zero, and the +1 skips the header row, so position 0
            // flags adapter row 1.
            selectedPositions.put(x, x == (position + 1));
        }
        // Make the overall selection status selected
        selectedPositions.put(0, true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity chooses its row type, so type 1 must come from a PlaylistEntity and every
        // other type from a SongEntity, or the casts in binding fail.
        return items.get(position).itemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
        case 1: {
            View view = inflater.inflate(R.layout.item_view_top_chart_header, parent, false);
            final TopChartHeaderViewHolder h = new TopChartHeaderViewHolder(view);
            holder = h;
            h.itemView.setOnClickListener(this);
            final DisplayMetrics metrics = parent.getContext().getResources().getDisplayMetrics();
            // Sizes the cover to the screen width at width / 2.5, the same ratio
            // PlaylistDetailHeaderView uses; for example, a 1080 px screen gives 1080 by 432.
            FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(
                    metrics.widthPixels,
                    (int) (metrics.widthPixels / 2.5f));
            h.coverImage.setLayoutParams(pLayoutParams);
            break;
        }
        default: {
            View view = inflater.inflate(R.layout.item_view_top_chart, parent, false);
            final TopChartItemViewHolder h = new TopChartItemViewHolder(view);
            holder = h;
            h.itemView.setOnClickListener(this);
            break;
        }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final BaseEntity entity = items.get(position);
        switch (entity.itemViewType()) {
        case 1: {
            final TopChartHeaderViewHolder h = (TopChartHeaderViewHolder) holder;
            final PlaylistEntity e = (PlaylistEntity) entity;
            final UniversalImageLoader imageLoader = UniversalImageLoader.getInstance();
            imageLoader.displayImage(e.list_ico(), h.coverImage,
                    R.drawable.default_image_cover_rectangle_big);
            // The header check mirrors key 0 of selectedPositions.
            h.checkedView.setChecked(selectedPositions.get(0));
            break;
        }
        default: {
            final TopChartItemViewHolder h = (TopChartItemViewHolder) holder;
            final SongEntity e = (SongEntity) entity;
            // Shows the adapter position, so with the header at 0 the first song reads "1.".
            h.indexText.setText(position + ".");
            final UniversalImageLoader imageLoader = UniversalImageLoader.getInstance();
            imageLoader.displayImage(e.ico_small(), h.coverImage,
                    R.drawable.default_image_cover_square_small);
            h.nameText.setText(e.name());
            h.artistText.setText(e.singer());
            h.playingIndicator.setVisibility(selectedPositions.get(position) ?
                    View.VISIBLE : View.INVISIBLE);
            // The tag carries the position into onClick, and the listener is set again on every
            // bind.
            h.clickView.setTag(position);
            h.clickView.setOnClickListener(this);
            break;
        }
        }
    }

    @Override
    public void onClick(View v) {
        // ConnectionGuard is built from an Activity, so any other context makes taps do nothing.
        if (listener == null || !(context instanceof Activity)) {
            return;
        }
        // Unboxing fails with an exception if the tapped view has no Integer tag.
        final int position = (int) v.getTag();
        switch (getItemViewType(position)) {
        case 1: {
            new ConnectionGuard((Activity) context).checkNetwork(new ResultCallback() {
                @Override
                public void onResult(boolean isOK) {
                    if (isOK) {
                        // Gathers only SongEntity items in list order; the capacity allows for one
                        // non-song item.
                        ArrayList<SongEntity> songs = new ArrayList<>(items.size() - 1);
                        for (BaseEntity e :items) {
                            if (e instanceof SongEntity) {
                                songs.add((SongEntity) e);
                            }
                        }
                        listener.playAll(songs);
                    }
                }
            });
            break;
        }
        default: {
            final SongEntity entity = (SongEntity) items.get(position);
            switch (v.getId()) {
            // The add button skips the network check; any other view in the song row leads to
            // playback.
            case R.id.add:
                listener.addToPlaylist(entity);
                break;
            default:
                new ConnectionGuard((Activity) context).checkNetwork(new ResultCallback() {
                    @Override
                    public void onResult(boolean isOK) {
                        if (isOK) {
                            boolean checked = selectedPositions.get(position, false);
                            if (checked) {
                                // On a flagged row, a client status of 1 or 4 pauses; any other
                                // status adds and plays the same track again.
                                switch (PlayerProxy.getLPlayerClient().getClientStatus()) {
                                case 1:
                                case 4: {
                                    PlayerProxy.getLPlayerClient().pause();
                                    break;
                                }
                                default:
                                    PlayerProxy.getTracksClient().addTrackAndPlay(entity,
                                            TrackFrom.TRACK_FROM_TOP_CHART_ITEM, position);
                                    break;
                                }
                            } else {
                                // An unflagged row adds and plays its song, passing the adapter
                                // position along with the top-chart source.
                                PlayerProxy.getTracksClient().addTrackAndPlay(entity,
                                        TrackFrom.TRACK_FROM_TOP_CHART_ITEM, position);
                            }
                            // Counted after every play or pause that passed the network check.
                            AnalyticsTracker.getInstance().trackSongsPlay();
                        }
                    }
                });
                break;
            }
            break;
        }
        }
    }
}
