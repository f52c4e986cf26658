/*
 * Acts as a stall watchdog for an HttpStreamer. Each run logs, then increments the shared
 * stalledCount. Once four runs pass without the read loop zeroing it, the run interrupts the
 * connection thread and starts the count again.
 */
package com.cyvonix.android.api.internal;

import android.util.Log;

final class ConnectionTimeoutChecker implements Runnable {

  private HttpStreamer owner;

  ConnectionTimeoutChecker(HttpStreamer stream) {
    this.owner = stream;
  }

  @Override
  public final void run() {
    StringBuilder sb = new StringBuilder();
    sb.append("checkConnectionTimeout for song ")
      .append(this.owner.songId);
    Log.i("RdioAPI", sb.toString());

    try {
      this.owner.stalledCount++;
      if (this.owner.stalledCount >= 4) {
        this.owner.connectionThread.interrupt();
        this.owner.stalledCount = 0;
      }

    } catch (Exception error) {
      Log.w("RdioAPI","Exception trying to interrupt dead connection");
    }
  }
  
}
