package org.obmevo.lplayer.media;

/**
 * Asked before upcoming music plays, so the host can stop playback from continuing.
 */
public interface LPlayerStartCallback {
	
	/**
	 * 
	 * @return if can continue play upcoming music,return true to positive it,otherwise return false.
	 */
	public boolean canPlay();
}
