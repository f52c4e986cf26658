/*
 * Declares the two keys RdioPlugin passes to the Rdio SDK to get a player for a track.
 */
package com.evvovia.duorey.media;

public interface RdioTrackKeys {

    public String getRdioTrackKey();

    public String getRdioSourceKey();

}
