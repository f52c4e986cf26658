package com.cyvonix.android.api.internal;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Will send track playback ending event to tracking manager
 */
final class CompletionForwarder implements MediaPlayer.OnCompletionListener {

  private RdioMediaPlayer owner;
  
  CompletionForwarder(RdioMediaPlayer player) {
    this.owner = player;
  }

  public final void onCompletion(MediaPlayer player) {
    Log.i("RdioAPI","Complete");

    //Will report to tracking manager only if playback recently reached end
    if (owner.isNearEnd()) {
      owner.tracker.endSong(this.owner.songId);
    }

    this.owner.stopMonitor();
    if (this.owner.completionListener != null) {
      this.owner.completionListener.onCompletion(player);
    }
  }
  
}
