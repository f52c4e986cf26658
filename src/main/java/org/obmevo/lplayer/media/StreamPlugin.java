/*
 * Streams each track from the address a subclass derives through parseDataSource, using one
 * MediaPlayer that it creates lazily and reuses for later tracks. Loading is asynchronous:
 * prepareAsync ends in the inherited onPrepared, while a missing address or a failed setup goes
 * straight to the listener.
 */
package org.obmevo.lplayer.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The default plugin (code 0): streams the URL that parseDataSource gives for a track.
 */
public abstract class StreamPlugin extends MediaPlayerPlugin {
    /**
     * Null until the first successful prepareForStart and again after onRelease.
     */
    private MediaPlayer mediaPlayer;

    public StreamPlugin(Context context, OnPluginListener onPluginListener) {
        super(context, onPluginListener);
    }

    protected abstract String parseDataSource(Track track);

    @Override
    public int getPluginCode() {
        return PLUGIN_CODE_DEFAULT;
    }

    @Override
    protected MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Dropped after release so the next prepareForStart builds a fresh player.
        mediaPlayer = null;
    }

    @Override
    protected void prepareForStart(int position) {
        String dataSource = parseDataSource(track);
        // A null address is reported as file not found, and no player is created or touched.
        if (dataSource == null) {
            onPlayerPluginListener.onPluginError(ERROR_CODE_FILE_NOT_FOUND);
            return;
        }
        // Listeners are registered once, when the player is created; reset keeps them for later
        // tracks.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }
        try {
            // setDataSource is accepted only in the idle state, so the player is reset first; this
            // also drops any previous track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Exceptions from setDataSource or prepareAsync arrive here; prepared stays false.
            onPlayerPluginListener.onPluginPrepareError(e);
        }
    }
}
