package org.obmevo.lplayer.media;

/**
 * Cancels a prepare that is still pending for the given track.
 */
interface IPluginCancelable<Track> {
	
	public void cancelPrepare(Track track);
}
