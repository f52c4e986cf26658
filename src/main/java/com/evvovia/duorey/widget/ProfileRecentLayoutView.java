/*
 * Shows two blocks of up to four songs each on a profile, plays or pauses a tapped song, and marks
 * which song is playing. The constructor fills the @BindView fields and collects the eight song
 * rows into songLayouts in a fixed order, and every other method relies on that order by index.
 * updateSongs fills the rows from two lists and keeps those lists for the "more" links.
 * updatePlayerStatus sets each row's checked mark from player events. onClick checks the network
 * through ConnectionGuard before it starts or pauses playback, then reports the tap to analytics.
 */
package com.evvovia.duorey.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.ConnectionGuard;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.common.ViewInjector;
import com.evvovia.duorey.models.SongEntity;

import java.util.ArrayList;
import java.util.List;

import org.obmevo.lplayer.PlayerProxy;

/**
 * <p>
 * The profile view with the most played and the recently played songs
 */
public class ProfileRecentLayoutView extends RelativeLayout implements View.OnClickListener {

    @BindView(viewId = R.id.songRecent0)
    private SongLayoutView songRecent0;

    @BindView(viewId = R.id.songRecent1)
    private SongLayoutView songRecent1;

    @BindView(viewId = R.id.songRecent2)
    private SongLayoutView songRecent2;

    @BindView(viewId = R.id.songRecent3)
    private SongLayoutView songRecent3;
    
    @BindView(viewId = R.id.songRecentEmptyView)
    private TextView recentEmptyView;
    
    @BindView(viewId = R.id.recentWeekMore)
    private TextView recentWeekMore;
    
    @BindView(viewId = R.id.recentMore)
    private TextView recentMore;
    
    @BindView(viewId = R.id.songRecentWeek0)
    private SongLayoutView songRecentWeek0;

    @BindView(viewId = R.id.songRecentWeek1)
    private SongLayoutView songRecentWeek1;

    @BindView(viewId = R.id.songRecentWeek2)
    private SongLayoutView songRecentWeek2;

    @BindView(viewId = R.id.songRecentWeek3)
    private SongLayoutView songRecentWeek3;
    
    @BindView(viewId = R.id.songRecentWeekEmptyView)
    private TextView recentWeekEmptyView;
    
    private List<SongEntity> recentList;
    private List<SongEntity> recentWeekList;
    private RecentSongsListener callback;
    
    // first four: most played songs, last four: songs of the recent week
    final List<SongLayoutView> songLayouts = new ArrayList<SongLayoutView>(8);

    public ProfileRecentLayoutView(Context context) {
        this(context, null);
    }

    public ProfileRecentLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_view_profile_recent, this);
        // Injection needs the inflated children, and the listeners and list below need the
        // injected fields to be non-null, so these two calls must run first.
        ViewInjector.injectViews(this, this);
        
        recentMore.setOnClickListener(this);
        
        songRecent0.setOnClickListener(this);
        songLayouts.add(songRecent0);
        
        songRecent1.setOnClickListener(this);
        songLayouts.add(songRecent1);
        
        songRecent2.setOnClickListener(this);
        songLayouts.add(songRecent2);
        
        songRecent3.setOnClickListener(this);
        songLayouts.add(songRecent3);
        
        recentWeekMore.setOnClickListener(this);
        
        songRecentWeek0.setOnClickListener(this);
        songLayouts.add(songRecentWeek0);
        
        songRecentWeek1.setOnClickListener(this);
        songLayouts.add(songRecentWeek1);
        
        songRecentWeek2.setOnClickListener(this);
        songLayouts.add(songRecentWeek2);
        
        songRecentWeek3.setOnClickListener(this);
        songLayouts.add(songRecentWeek3);
    }
    
    public final void updatePlayerStatus(int status, int playerId, long currentTrackId) {
        // Only events whose playerId equals TrackFrom.TRACK_FROM_PROFILE are handled. Others leave the
        // checked marks as they are.
        if (playerId == TrackFrom.TRACK_FROM_PROFILE) {
            // Statuses 1 and 4 check the row whose song id equals currentTrackId and uncheck the
            // others that hold a song; any other status clears all eight marks.
            switch (status) {
                case 1:
                case 4:
                    for (SongLayoutView songItem : songLayouts) {
                        SongEntity song = songItem.getDatas();
                        // A row that has never been given a song returns no data and keeps its
                        // mark as it is.
                        if (song != null) {
                            songItem.setChecked(song.sid() == currentTrackId);
                        }
                    }
                    break;
                default:
                    for (SongLayoutView songItem : songLayouts) {
                       songItem.setChecked(false);
                    }
                    break;
            }
        }
    }

    public final void updateSongs(List<SongEntity> recentList,
        List<SongEntity> recentWeekList) {
        
        // Only references to the lists are kept, so any later change the caller makes to them
        // shows up when a "more" link is tapped.
        this.recentList = recentList;
        this.recentWeekList = recentWeekList;
        
        // A null or empty list only shows the empty text; rows filled by an earlier call stay as
        // they were.
        if (recentList == null || recentList.isEmpty()) {
            recentEmptyView.setVisibility(VISIBLE);
        } else {
           final int size =  recentList.size();
           for (int i = 0; i < size; i++) {
                // Only the first four songs are shown. For example, a list of 6 fills rows 0 to 3
                // and skips list indexes 4 and 5.
                if (i <= 3) {
                    final SongEntity song = recentList.get(i);
                    final SongLayoutView songItem = songLayouts.get(i);
                    songItem.setDatas(song);
                    songItem.setVisibility(VISIBLE);
                }
            }
           recentEmptyView.setVisibility(GONE);
        }
        
        if (recentWeekList == null || recentWeekList.isEmpty()) {
            recentWeekEmptyView.setVisibility(VISIBLE);
        } else {
           final int size =  recentWeekList.size();
           for (int i = 0; i < size; i++) {
                if (i <= 3) {
                    final SongEntity song = recentWeekList.get(i);
                    // Week songs go to rows 4 to 7, so week song 0 lands at songLayouts index 4.
                    final SongLayoutView songItem = songLayouts.get(i + 4);
                    songItem.setDatas(song);
                    songItem.setVisibility(VISIBLE);
                }
            }
           recentWeekEmptyView.setVisibility(GONE);
        }
        
    }

    @Override
    public void onClick(final View section) {
        // While no callback is set, every tap is ignored, including taps on song rows.
        if (callback != null) {
            switch (section.getId()) {
                case R.id.recentWeekMore:
                    // recentWeekMore hands the week list to onShowMostPlayedSongs, and recentMore
                    // hands the other list to onShowRecentSongs. A null or empty list sends nothing.
                    if (recentWeekList != null && !recentWeekList.isEmpty()) {
                        callback.onShowMostPlayedSongs(recentWeekList);
                    }
                    break;
                case R.id.recentMore:
                    if (recentList != null && !recentList.isEmpty()) {
                        callback.onShowRecentSongs(recentList);
                    }
                    break;
                default:
                    final Context context = getContext();
                    // A song row starts playback only when the context is an Activity, because
                    // ConnectionGuard is built from one; otherwise the tap does nothing.
                    if (section instanceof SongLayoutView && context instanceof Activity) {
                        final ConnectionGuard conn = new ConnectionGuard((Activity) context);
                        conn.checkNetwork(new ResultCallback() {

                            @Override
                            public final void onResult(boolean isConnected) {
                                // Declining mobile data leaves the player as it is.
                                if (!isConnected) {
                                    return;
                                }
                                SongLayoutView songItem = (SongLayoutView) section;
                                SongEntity song = songItem.getDatas();
                                
                                // A checked row is the one marked as current by
                                // updatePlayerStatus. Tapping it pauses playback when the player
                                // status is 1 or 4 and otherwise starts the song again through
                                // addTrackAndPlay. An unchecked row always starts its song.
                                if (songItem.checkedTextView.isChecked()) {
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
                                    PlayerProxy.getTracksClient().addTrackAndPlay(song,
                                        TrackFrom.TRACK_FROM_PROFILE, song.sid());
                                }
                         
                                // The label follows the row index: rows 4 to 7 report recent_play
                                // and rows 0 to 3 report Most_play. It is sent on each connected
                                // tap, whichever playback branch ran.
                                if (songLayouts.indexOf(songItem) > 3) {
                                    AnalyticsTracker.getInstance().sendEvent("I_pro", "Click_I_pro", "recent_play");
                                } else {
                                    AnalyticsTracker.getInstance().sendEvent("I_pro", "Click_I_pro", "Most_play");
                                }
                                
                                
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Passing null turns off all tap handling in onClick.
     */
    public void setCallback(RecentSongsListener songsSelectionListener) {
        this.callback = songsSelectionListener;
    }

}
