package org.obmevo.lplayer.media;

/**
 * Adds one track, or an array from a start index, together with its from and second id. The plain
 * forms return a boolean; the AndPlay forms return nothing.
 */
public interface ITracksClient<Track> {

	public void addTrackAndPlay(Track track,int from,long secondId);
	public boolean addTrack(Track track,int from,long secondId);
	public void addTracksAndPlay(Track[] tracks,int startIndex,int from,long secondId);
	public boolean addTracks(Track[] tracks,int startIndex,int from,long secondId);
}
