/*
 * Mutable holder of playlist groups whose type is set to 4 on construction.
 */
package com.evvovia.duorey.models;

public final class SourceSection {

    public int type;

    public PlaylistTracks[] playlists;

    public SourceSection(PlaylistTracks[] tracks) {
        this.type = 4;
        this.playlists = tracks;
    }
}
