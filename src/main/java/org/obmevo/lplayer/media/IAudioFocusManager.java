package org.obmevo.lplayer.media;

import android.media.AudioManager;

/**
 * Package-private audio focus listener that also asks for, releases, pauses and resumes focus.
 */
interface IAudioFocusManager extends AudioManager.OnAudioFocusChangeListener {

	/**
	 * Each state is its own bit (4, 2, 1), so masks can combine or test them.
	 */
	public final static int AUDIO_FOCUS_FOCUSED = 1 << 2;
	public final static int AUDIO_FOCUS_NO_FOCUS_CAN_DUCK = 1 << 1;
	public final static int AUDIO_FOCUS_NO_FOCUS_NO_DUCK = 1 << 0;

	public void tryToGetAudioFocus();
	public void releaseAudioFocus();
	public void pauseFromAudioFocus();
	public void startFromAudioFocus();
}
