package org.obmevo.lplayer.media;

/**
 * Switches to the track at the given index and returns it.
 */
interface ITracksManager<Track> {

	public Track changeTrack(int index);
}
