/*
 * Mutable pair of one playlist and its track array, with public fields that the constructor sets
 * as given.
 */
package com.evvovia.duorey.models;

public final class PlaylistTracks {

    public PlaylistRecord playlist;

    public SongInfo[] tracks;

    public PlaylistTracks(PlaylistRecord playlist, SongInfo[] tracks) {
        this.playlist = playlist;
        this.tracks = tracks;
    }
}
