/*
 * Fetches the playback token off the main thread as an AsyncTask. doInBackground loops until the
 * server returns status ok with a result, pausing 30 seconds after each failure. It then stores
 * the token in PlaybackApi.playbackToken and wakes one waiter on the manager's tokenLock.
 * onPostExecute, on the main thread, reports initialization only if a token is set.
 */
package com.cyvonix.android.api.internal;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;

import org.json.JSONObject;

final class InitTask extends AsyncTask {
  private InitLauncher owner;

  InitTask(InitLauncher initManager) {
    super();
    this.owner = initManager;
  }

  private Void initialize() {
    long startTime = (new Date()).getTime();
    
    try {
      String token = null;

      do {
        Log.i("RdioAPI","Initializing");
        
        try {
          Log.i("RdioAPI","Retrieving playback token.");
          JSONObject tokenObtained = this.owner.manager.playbackManager
              .getPlaybackToken(this.owner.manager.oauthConsumer);
          token = tokenObtained.optString("result", null);
          if ("ok".equals(tokenObtained.get("status")) && token != null) {
            Log.i("RdioAPI","Received a playback token.");
          } else {
            throw new Exception("Could not get a playback token. Playback will fail.");
          }
        }
        catch (Exception getTokenError) {
          // A failed reply leaves no token, so the loop asks again after the pause.
          token = null;
          // An interrupt during this sleep escapes to the outer catch, so initialize() returns
          // without a token and onPostExecute skips the notification.
          Thread.sleep(30000L);
        }
      }

      while (token == null);

      Log.i("RdioAPI","Notifying token ready.");
      // Setting the token and calling notify under the same lock lets a thread waiting on
      // tokenLock see the new value when it wakes.
      synchronized (owner.manager.tokenLock) {
        PlaybackApi.playbackToken = token;
        owner.manager.tokenLock.notify();
      }

      long timeSpent = (new Date()).getTime() - startTime;
      StringBuilder logMessage = new StringBuilder();
      logMessage.append("Rdio API ready. Time:")
        .append(timeSpent);
      Log.i("RdioAPI",logMessage.toString());
    }
    catch (Exception initError) {
      StringBuilder logMessage = new StringBuilder();
      logMessage.append("Error initializing Rdio API. ")
        .append(initError);
      Log.w("RdioAPI", logMessage.toString());
    }

    return null;
  }

  @Override
  protected final Object doInBackground(Object [] voids) {
    return this.initialize();
  }

  @Override
  protected final void onPostExecute(Object zap) {
    if (PlaybackApi.playbackToken != null) {
      this.owner.manager.notifyInitialized();
    }

  }
  
}
