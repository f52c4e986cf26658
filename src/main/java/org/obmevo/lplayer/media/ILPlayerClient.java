package org.obmevo.lplayer.media;

/**
 * Adds mode, status and playback control to the light client. CLIENT_STATUS_IDLE is 6, the same
 * bits as buffering (4) and paused (2) together, so compare statuses for equality, not as bit
 * flags.
 */
public interface ILPlayerClient<Track> extends ILPlayerLightClient<Track> {

    /**
     * The client is playing a track.
     */
    public static final int CLIENT_STATUS_PLAYING = 0x01;
    /**
     * The client has paused a track.
     */
    public static final int CLIENT_STATUS_PAUSED = 0x02;
    /**
     * The client is buffering a track.
     */
    public static final int CLIENT_STATUS_BUFFERING = 0x04;
    /**
     * The client has no any track to play.
     */
    public static final int CLIENT_STATUS_IDLE = 0x06;

	int getNextMode();

	int getMode();
	
	/**
	 * Obtain all of tracks the client contains.
	 */
	Track[] obtainTracks();
	
	int switch2NextMode();

	void switchMode(int mode);
	
	/**
	 * @return const values 'CLIENT_STATUS_*'
	 */
	int getClientStatus();
	
	/**
	 * Get duration and position.
	 * 
	 * @return int[2]{duration,position}
	 */
	int[] getDurationAndPosition();
	
	void start();
	
	void start(int position);
	
	void pause();
	
	void seekTo(int position);
	
	void next();
	
	void previous();
}
