package com.evvovia.duorey.activity;

import android.os.AsyncTask;

import com.evvovia.duorey.common.AndroidAttrs;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.models.PlaylistEntity;

import java.util.List;

import org.obmevo.lplayer.PlayerProxy;

/**
 * Runs after the network check. It does nothing when not allowed.
 */
final class PlaylistDetailActivity$11 implements ResultCallback {

    final PlaylistDetailActivity activity;
    final PlaylistEntity playlist;
    final List tracks;
    final int position;
    final boolean playNow;

    PlaylistDetailActivity$11(PlaylistDetailActivity activity, PlaylistEntity playlist, List tracks, int position, boolean playNow) {
        this.activity = activity;
        this.playlist = playlist;
        this.tracks = tracks;
        this.position = position;
        this.playNow = playNow;
    }

    public final void onResult(boolean allow) {
        if (allow) {
            int from;

            // playNow tags the queue with source icon, and otherwise label. updatePlayingState
            // treats only label as active.
            if (playNow) {
                from = AndroidAttrs.icon;

                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendEvent("P_man_de", "Click_man_de", "play_one");
            } else {
                from = AndroidAttrs.label;

                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendEvent("P_man_de", "Click_man_de", "play_all");
            }

            (new PlaylistDetailActivity$2(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.getApplicationContext(), this.playlist);
            // Saving runs alongside starting playback, and its failures are never reported.
            // position is the start index, and lid ties the queue back to this playlist.
            try {
                PlayerProxy.getTracksClient()
                    .addTracksAndPlay((DuoreyTrack[]) tracks.toArray(new DuoreyTrack[tracks.size()]), this.position, from, playlist.lid());
            } catch (IllegalStateException ex) {
            }
        }
    }
}
