/*
 * Contract for reporting a played track's state to the server; the call returns a boolean result.
 */
package com.evvovia.duorey.logic;

import android.content.Context;

import com.evvovia.duorey.AppException;

import org.obmevo.lplayer.media.Track;

public interface ITrackLogic {

    boolean postRecordStateWhenTrackPlay(Context context, Track track) throws AppException;

}
