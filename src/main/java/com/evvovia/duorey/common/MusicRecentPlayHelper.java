/*
 * Reports each newly started track to the server in the background. registerReceiver subscribes a
 * player receiver to track-changed broadcasts on the local broadcast manager. When a broadcast
 * arrives, onLPlayerReceive reads the track from the intent and, if it is usable, runs a
 * dialog-less BaseAsyncTask that calls postRecordStateWhenTrackPlay.
 */
package com.evvovia.duorey.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evvovia.duorey.logic.ITrackLogic;
import com.evvovia.duorey.logic.impl.LogicManager;

import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.Track;

public class MusicRecentPlayHelper implements LPlayerReceiver.OnLPlayerBroadcastReceiverListener {

    private static final String TAG = MusicRecentPlayHelper.class.getSimpleName();
    public LPlayerReceiver mLPlayerReceiver;

    public MusicRecentPlayHelper() {
    }

    public void registerReceiver(final Context context) {
        mLPlayerReceiver = new LPlayerReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.obmevo.lplayer.action.TRACK_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(mLPlayerReceiver, intentFilter);

    }


    @Override
    public void onLPlayerReceive(final Context context, Intent intent) {

        Track track = (Track)intent.getParcelableExtra("key_track");
        // Tracks that are missing or have id 0 are not reported.
        if (track != null && track.getTrackId() != 0) {
            // report the newly started track in the background
            new BaseAsyncTask<Object, Void, Message>(context, false){
                @Override
                protected Message doInBackground(Object... params) {
                    // The params arrive in the order passed to execute below: the context first,
                    // then the track.
                    Context context = (Context)params[0];
                    Track track = (Track)params[1];
                    ITrackLogic trackLogic = LogicManager.getTrackLogic();
                    // Failures are printed and swallowed, so a reporting error cannot crash the
                    // background thread.
                    try {
                        trackLogic.postRecordStateWhenTrackPlay(context, track);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "post recent play success");
                    return null;
                }
            }.execute(context, track);
        }


    }
}
