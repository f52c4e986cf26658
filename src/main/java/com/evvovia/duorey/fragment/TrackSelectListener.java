/*
 * Callback that receives a player Track the user selected.
 */
package com.evvovia.duorey.fragment;

import org.obmevo.lplayer.media.Track;

public interface TrackSelectListener {
    void onTrackSelected(Track track);
}
