package org.obmevo.lplayer.media;

/**
 * Playback engine for one Track type: prepare a track at a position, then start, pause, resume,
 * seek, stop and release it, with volume and looping set directly. Results return through
 * OnPluginListener, and the two error codes are the values onPluginError documents.
 */
public interface IPlugin<Track> {

    /**
     * Unknown error.
     */
    public int ERROR_CODE_UNKNOWN = 0x10701;
    /**
     * File not found.
     */
    public int ERROR_CODE_FILE_NOT_FOUND = 0x10404;

    public final static int PLUGIN_CODE_DEFAULT = 0;

    public void onRelease();

	public void onStart();

	public void onStop();

	public void onPrepare(Track track ,int position);
	
	public void onPause();
	public void onResume();
	public void onSeekTo(int pos);
	
	public void setVolume(float left,float right);
	public void setLooping(boolean loop);

	/**
	 * The prepared, completed and seek-completed callbacks carry the plugin itself, while error
	 * and buffering callbacks carry only a code, a cause or nothing.
	 */
	public interface OnPluginListener {
		
		/**
		 * @see IPlugin#ERROR_CODE_UNKNOWN
		 * @see IPlugin#ERROR_CODE_FILE_NOT_FOUND
		 */
		public void onPluginError(int errorCode);
		
		public void onPluginPrepareError(Throwable throwable);
		
		public void onPluginBufferingStart();
		
		public void onPluginBufferingCompleted();
		
		public void onPluginPrepared(ILPlayerPlugin plugin);
		
		public void onPluginCompleted(ILPlayerPlugin plugin);
		
		public void onPluginSeekCompleted(ILPlayerPlugin plugin);
	}
}
