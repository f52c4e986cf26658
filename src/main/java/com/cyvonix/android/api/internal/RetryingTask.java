/*
 * Runs attempt() on the calling thread up to three times. Each exception waits 15 seconds before
 * the next try, and the third failure gives up without rethrowing. An interrupt during the wait
 * sets the count to three, so no further attempt follows. A normal return from attempt() ends
 * run() after one log line.
 */
package com.cyvonix.android.api.internal;

import android.util.Log;

abstract class RetryingTask implements Runnable {
  RetryingTask(PlaybackSession session) {
  }

  public abstract void attempt() throws Exception;
  
  public void run() {
    int retries = 0;
    while (true) {
      try {
        attempt();
        Log.i("RdioAPI","Submit task complete");
      }
      catch (Exception error) {
        ++retries;
        if (retries < 3) {
          try {
            Thread.sleep(15000L);
          }
          catch (InterruptedException interrupt) {
            retries = 3;
          }
          StringBuilder logMessage = new StringBuilder();
          logMessage.append("Error submitting event: ")
            .append(error)
            .append(". Retrying.");
          Log.w("RdioAPI", logMessage.toString());
        }
        else {
          StringBuilder logMessage = new StringBuilder();
          logMessage.append("Error submitting event: ")
            .append(error)
            .append(". Giving up.");
          Log.w("RdioAPI", logMessage.toString());
        }
        if (retries < 3) {
          continue;
        }
      }
      return;
    }
  }
}
