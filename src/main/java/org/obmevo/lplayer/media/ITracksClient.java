package org.obmevo.lplayer.media;

/**
 * Each add has a variant that also starts playback. Only the variants that do not play return a
 * boolean.
 */
public interface ITracksClient<Track> {

	public void addTrackAndPlay(Track track,int position,long secondId);
	public boolean addTrack(Track track,int position,long secondId);
	public void addTracksAndPlay(Track[] tracks,int position,int tracksPosition,long secondId);
	public boolean addTracks(Track[] tracks,int position,int tracksPosition,long secondId);
}
