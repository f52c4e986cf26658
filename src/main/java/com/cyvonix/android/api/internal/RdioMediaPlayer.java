package com.cyvonix.android.api.internal;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.Timer;

/** 
 * Wrapper around Android MediaPlayer implementation.
 * Handles all internals of Rdio streaming process & SDK monitoring requirements 
 */
public final class RdioMediaPlayer extends MediaPlayer {
  //Reference to the tracking object (to request stats reporting)
  PlaybackSession tracker;
  String songId;
  boolean startReported;
  boolean thirtySecReported;
  boolean playbackPending;
  //SDK user listeners monitoring playback events
  OnCompletionListener completionListener;
  OnErrorListener errorListener;
  OnInfoListener infoListener;
  private Timer monitorTimer;
  
  /**
   * Plays through a local proxy URL. quality only chooses the format list sent to StreamProxy.
   */
  protected RdioMediaPlayer(String tracKId, boolean useHighBitrate, StreamQuality quality) {
    super();
    try {
      this.songId = tracKId;
      this.tracker = PlaybackSession.getInstance();
      this.setAudioStreamType(AudioManager.STREAM_MUSIC);
      String streamUrl = StreamProxy.getStreamUrl(this.songId, 
          (quality == StreamQuality.HIGH) ? "aac-high,mp3-high" : "aac-low,mp3-low",
              useHighBitrate);
      // Goes to super because every setDataSource override here throws.
      super.setDataSource(streamUrl);
      //Will call user listener if it has been set
      super.setOnCompletionListener(new CompletionForwarder(this));
      super.setOnInfoListener(new InfoForwarder(this));
      super.setOnErrorListener(new ErrorForwarder(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  final void stopMonitor() {
    if(this.monitorTimer != null) {
    	Log.i("RdioAPI","Monitor stopped");
      try {
        this.monitorTimer.cancel();
        this.monitorTimer = null;
      }
      catch (Exception error) {

      }
    }
  }

  /**
   * Works in whole seconds. Duration 185400 ms with position 182900 ms gives 185 - 182 = 3, so the
   * result is false.
   */
  final boolean isNearEnd() {
    int currentPositionSec = this.getCurrentPosition() / 1000;
    int durationSec = this.getDuration() / 1000;
    int remaining = durationSec - currentPositionSec;
    return remaining < 3;
  }

  /**
   * Reports the start of playback and the 30 second mark while playing.
   */
  final void checkPosition() {
    try {
      if (this.isPlaying()) {
        int positionSec = this.getCurrentPosition() / 1000;
        // The start is reported once past 2 s, and only once per player. The 30 s mark is checked
        // only on later ticks, after the start was reported.
        if (!this.startReported && positionSec > 2) {
          this.startReported = true;
          this.thirtySecReported = false;
          // Marks a reported start that stop() may still report as a skip.
          this.playbackPending = true;
          this.tracker.reportSongPlayed(this.songId, null);
        } else if (!this.thirtySecReported && positionSec > 30) {
          this.thirtySecReported = true;
          this.tracker.reportSongPlayed(this.songId, 30);
        }
      }
    }
    catch (Exception error) {
      StringBuilder logMessage = new StringBuilder();
      logMessage.append("Position check failing. ")
        .append(error);
    }
  }

  protected final void finalize() {
    this.stopMonitor();
    super.finalize();
  }

  public final void release() {
    super.release();
    this.stopMonitor();
  }

  public final void reset() {
    super.reset();
    this.stopMonitor();
  }

  /**
   * Throws exception.
   * This method shouldn't be used.
   * 
   * @see android.media.MediaPlayer#setDataSource(FileDescriptor, long, long)
   */
  public final void setDataSource(FileDescriptor fd, long offset, long length) {
    throw new IllegalStateException("Do not call setDataSource on MediaPlayer objects from the Rdio API");
  }

  /**
   * Throws exception.
   * This method shouldn't be used.
   * 
   * @see android.media.MediaPlayer#setDataSource(Context, Uri)
   */
  public final void setDataSource(Context context, Uri uri) {
    throw new IllegalStateException("Do not call setDataSource on MediaPlayer objects from the Rdio API");
  }

  /**
   * Throws exception.
   * This method shouldn't be used.
   * 
   * @see android.media.MediaPlayer#setDataSource(FileDescriptor)
   */
  public final void setDataSource(FileDescriptor fd) {
    throw new IllegalStateException("Do not call setDataSource on MediaPlayer objects from the Rdio API");
  }
  
  /**
   * Throws exception.
   * This method shouldn't be used.
   * 
   * @see android.media.MediaPlayer#setDataSource(String)
   */
  public final void setDataSource(String path) {
    throw new IllegalStateException("Do not call setDataSource on MediaPlayer objects from the Rdio API");
  }

  /**
   * Provides user listener for playback completion event.
   * @see android.media.MediaPlayer#setOnCompletionListener(OnCompletionListener)
   */
  public final void setOnCompletionListener(OnCompletionListener listener) {
    this.completionListener = listener;
  }

  /**
   * Provides user listener for errors during playback.
   * @see android.media.MediaPlayer#setOnErrorListener(OnErrorListener)
   */
  public final void setOnErrorListener(OnErrorListener listener) {
    this.errorListener = listener;
  }

  /**
   * Provides user listener for informations during playback.
   * @see android.media.MediaPlayer#setOnInfoListener(OnInfoListener)
   */
  public final void setOnInfoListener(OnInfoListener listener) {
    this.infoListener = listener;
  }

  /**
   * Launches playback monitoring activity.
   * @see android.media.MediaPlayer#start()
   */
  public final void start() {
    if (this.monitorTimer == null) {
      Log.i("RdioAPI","Monitor started");
      this.monitorTimer = new Timer();
      // One timer per player. It runs TimeoutTask every second until stopMonitor() clears it.
      this.monitorTimer.scheduleAtFixedRate(new TimeoutTask(this), 1000, 1000);
    }
    super.start();
  }

  /**
   * The monitor stops first so no position check runs during stop. A skip is reported at most
   * once, only while playing with 3 s or more left, in whole seconds.
   */
  public final void stop() {
    this.stopMonitor();
    if (this.startReported && this.playbackPending && this.isPlaying() && !this.isNearEnd()) {
      this.playbackPending = false;
      int skipTime = this.getCurrentPosition() / 1000;
      this.tracker.skipSong(this.songId, skipTime);
    }
    super.stop();
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
}
