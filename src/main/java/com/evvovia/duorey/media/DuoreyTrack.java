/*
 * Combines the player Track with the Rdio key getters, so RdioPlugin can cast its track to this
 * type.
 */
package com.evvovia.duorey.media;

import org.obmevo.lplayer.media.Track;

public interface DuoreyTrack extends RdioTrackKeys, Track {
}
