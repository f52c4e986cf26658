/*
 * Listens for player broadcasts and hands each valid track to the TrackHandler from
 * ServiceLocator. The call runs on a background LoadingAsyncTask. Broadcasts with no track, or
 * with track id 0, are ignored.
 */
package com.evvovia.duorey.common;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.api.TrackHandler;

import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.Track;

public class TrackBroadcastListener implements LPlayerReceiver.OnLPlayerBroadcastReceiverListener {

    static final String logTag = TrackBroadcastListener.class.getSimpleName();

    public LPlayerReceiver receiver;

    public TrackBroadcastListener() {
    }

    @Override
    public void onLPlayerReceive(Context context, Intent intent) {
        Track track = intent.getParcelableExtra("key_track");
        if (track == null || track.getTrackId() == 0) {
            return;
        }
        // The context and track are passed through execute in that order, and saveTrack reads them
        // by index 0 and 1, so the two must stay in step.
        new LoadingAsyncTask(context, false) {
            @Override
            protected final Object doInBackground(Object[] args) {
                return saveTrack(args);
            }
            private Message saveTrack(Object[] args) {
                final Context context = (Context) args[0];
                final Track track = (Track) args[1];
                TrackHandler notification = ServiceLocator.getNotificationLogic();
                // Any exception from playTrack is swallowed, and the task always returns null.
                try {
                    notification.playTrack(context, track);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute(context, track);
    }

}
