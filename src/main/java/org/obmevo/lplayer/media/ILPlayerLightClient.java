package org.obmevo.lplayer.media;

/**
 * Read-only view of a client's current track, its index, the list size and the second id and from
 * values.
 */
public interface ILPlayerLightClient<Track> {
    public Track getTrack();

    public int getTracksSize();

    public long getSecondId();

    public int getFrom();

    public int getTrackIndex();
}
