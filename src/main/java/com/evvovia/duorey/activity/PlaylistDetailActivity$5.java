package com.evvovia.duorey.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;

final class PlaylistDetailActivity$5 implements DialogInterface.OnClickListener {

    final PlaylistDetailActivity activity;
    final PlaylistEntity playlist;
    final TrackInfoOfPlaylistEntity track;
    final int position;

    PlaylistDetailActivity$5(PlaylistDetailActivity activity, PlaylistEntity playlist, TrackInfoOfPlaylistEntity track, int position) {
        this.activity = activity;
        this.playlist = playlist;
        this.track = track;
        this.position = position;
    }

    /**
     * Runs only after confirmation. Parameter order (context, lid, track sid, position) must match
     * the unpacking in deleteTrackInBackground.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        AnalyticsTracker.getInstance();
        AnalyticsTracker.sendEvent("P_man_de", "slide_man_de", "delete");

        (new PlaylistDetailActivity$6(activity, activity.context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            activity.getApplicationContext(), playlist.lid(), track.track().sid(), position);
    }
}
