/*
 * Declares one call that plays a track, reporting success as a boolean or throwing
 * RequestException.
 */
package com.evvovia.duorey.api;

import android.content.Context;

import com.evvovia.duorey.RequestException;

import org.obmevo.lplayer.media.Track;

public interface TrackHandler {
    public boolean playTrack(Context context, Track track) throws RequestException;
}
