package org.obmevo.lplayer.media;

/**
 * Stores and restores the player queue. Tracks, list position, second id, from and size are saved
 * in one call; track index, mode index and mode array are saved separately. clear removes all of
 * it.
 */
public interface IPersistenceManager {

	public void saveTracksState(Track[] tracks, int tracksPosition, long secondId, int from, int tracksSize);
	public void saveTrackIndex(int trackIndex);
	public void saveModeIndex(int modeIndex);
	public void saveModeArray(int[] modeArray);
	
	public Track[] restoreTracksState();
	public int restoreTrackIndex();
	public int restoreModeIndex();
	public long restoreSecondId();
	public int restoreTrackFrom();
	public int restoreTrackSize();
	public int[] restoreModeArray();
	
	public void clear();
}
