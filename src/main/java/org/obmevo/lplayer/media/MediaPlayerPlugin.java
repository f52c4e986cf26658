/*
 * Drives an Android MediaPlayer for a plugin and reports its callbacks to the OnPluginListener
 * given at construction. A subclass supplies the player through getMediaPlayer and starts loading
 * in prepareForStart. The order of calls is onPrepare, which stores the track and clears the ready
 * flag, then the player's asynchronous onPrepared, which sets the flag and tells the listener.
 * Start, seek, position and duration reach the player only while that flag is set, and onError,
 * onStop and onRelease clear it again.
 */
package org.obmevo.lplayer.media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A plugin that plays through an android.media.MediaPlayer. Positions are in milliseconds.
 */
public abstract class MediaPlayerPlugin implements ILPlayerPlugin<Track>,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    protected final Context context;
    protected final OnPluginListener onPlayerPluginListener;
    /**
     * Set by onPrepare before prepareForStart runs, so subclasses read the current track there;
     * cancelPrepare compares against it.
     */
    protected Track track;
    /**
     * True only from onPrepared until the next onPrepare, onError, onStop or onRelease.
     */
    private boolean prepared;

    public MediaPlayerPlugin(Context context, OnPluginListener onPlayerPluginListener) {
        this.context = context;
        this.onPlayerPluginListener = onPlayerPluginListener;
    }

    /**
     * StreamPlugin returns null here before its first prepare and after release, so members not
     * guarded by prepared check for null themselves.
     */
    protected abstract MediaPlayer getMediaPlayer();

    /**
     * Runs after track is set and prepared is cleared; the player's onPrepared callback later
     * marks the plugin ready.
     */
    protected abstract void prepareForStart(int position);

    @Override
    public void onPrepare(Track track, int position) {
        this.track = track;
        prepared = false;
        prepareForStart(position);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        onPlayerPluginListener.onPluginPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlayerPluginListener.onPluginCompleted(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        onPlayerPluginListener.onPluginError(ERROR_CODE_UNKNOWN);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        onPlayerPluginListener.onPluginSeekCompleted(this);
    }

    @Override
    public void onStart() {
        if (prepared) {
            getMediaPlayer().start();
        }
    }

    @Override
    public void onPause() {
        // The isPlaying check keeps pause from reaching a player that is already paused or has
        // finished.
        if (prepared && getMediaPlayer().isPlaying()) {
            getMediaPlayer().pause();
        }
    }

    @Override
    public void onResume() {
        onStart();
    }

    @Override
    public void onStop() {
        if (prepared) {
            getMediaPlayer().stop();
            // A stopped MediaPlayer must be prepared again before it can start, so the flag is
            // cleared and onStart and onSeekTo do nothing until the next onPrepare completes.
            prepared = false;
        }
    }

    @Override
    public void onSeekTo(int pos) {
        if (prepared) {
            getMediaPlayer().seekTo(pos);
        }
    }

    @Override
    public void onRelease() {
        // Cleared first, so position and duration fall back to 0 and -1 rather than reading a
        // released player.
        prepared = false;
        if (getMediaPlayer() != null) {
            getMediaPlayer().release();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (getMediaPlayer() != null) {
            getMediaPlayer().setVolume(left, right);
        }
    }

    @Override
    public void setLooping(boolean loop) {
        if (getMediaPlayer() != null) {
            getMediaPlayer().setLooping(loop);
        }
    }

    @Override
    public void cancelPrepare(Track track) {
        // Reference comparison: only the same Track object passed to the last onPrepare counts. A
        // track that has finished preparing is left alone; one still loading has its player
        // returned to idle.
        if (this.track == track && !prepared && getMediaPlayer() != null) {
            getMediaPlayer().reset();
        }
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? getMediaPlayer().getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // For example, right after onPrepare this gives -1 until onPrepared fires, and
        // getCurrentPosition gives 0.
        return prepared ? getMediaPlayer().getDuration() : -1;
    }

    @Override
    public boolean isLooping() {
        return getMediaPlayer() != null && getMediaPlayer().isLooping();
    }
}
