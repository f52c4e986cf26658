/*
 * Sends the song-finished event as one RetryingTask attempt, but only when a play token exists and
 * this task's tag still equals the session's current tag. A non-ok status throws, so the retry
 * loop tries again. Success clears the current tag, so a later task with the same tag only logs.
 */
package com.cyvonix.android.api.internal;

import android.util.Log;

final class EndEventTask extends RetryingTask {
  private String eventTag;
  private PlaybackSession client;
  
  EndEventTask(PlaybackSession playbackClient, String finishedEventTag) {
    super(playbackClient);
    this.client = playbackClient;
    this.eventTag = finishedEventTag;
  }
  
  @Override
  public final void attempt() throws Exception {
    if ((this.client.playToken != null) && (this.eventTag != null) && (this.eventTag.equals(this.client.currentEventTag))) {
      if (!"ok".equals(this.client.api.addSongFinished(this.client.playToken).getString("status"))) {
        throw new Exception("Finished event failed");
      }
      this.client.currentEventTag = null;
    }
    else {
      Log.w("RdioAPI", "Unexpected state when submitting end event. " + this.client.currentEventTag);
    }
  }
}
