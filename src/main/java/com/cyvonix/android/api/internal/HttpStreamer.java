/*
 * Streams one song over HTTP into a RingBuffer on its own thread while a reader drains the
 * buffer's input stream. openStream() starts the thread once and blocks until run() has made its
 * first connect attempt or the timeout passes. run() copies reads of up to 128 KiB into the
 * buffer, and any read failure goes to reconnect(), which resumes with a Range header at
 * startOffset plus bytesRead. A 5-second timer watches stalledCount, and closeStream() stops,
 * interrupts and joins the thread.
 */
package com.cyvonix.android.api.internal;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

public final class HttpStreamer implements Runnable {
  
  private int reconnectAttempts;
  private HttpURLConnection connection;
  /**
   * Volatile because the timeout timer's thread also changes it; each successful read sets it back
   * to 0.
   */
  volatile int stalledCount;
  private boolean highBitrate;
  private RingBuffer ringBuffer;
  private OutputStream ringBufferStream;
  private InputStream inputStream;
  protected String songId;
  private String streamType;
  private volatile boolean keepRunning;
  private volatile boolean connectionStarted;
  private volatile boolean streamable;
  /**
   * Bytes copied into the ring buffer since startOffset, summed across reconnects; together with
   * startOffset it gives the resume position.
   */
  private volatile int bytesRead;
  /**
   * Stays -1 until a connection reports a positive Content-Length; raised if more bytes arrive
   * than were announced.
   */
  private volatile int totalLength;
  private Timer timeoutTimer;
  /**
   * 128 KiB: the largest single read, and the size of the error-body buffer when the response
   * gives no length.
   */
  private static int bufferSize = 131072;
  private int startOffset;
  Thread connectionThread;

  protected HttpStreamer(String song, String type, boolean useHighBitrate, int startPos) {
    new ConnectionTimeoutChecker(this);
    this.streamable = true;
    this.songId = song;
    this.streamType = type;
    this.highBitrate = useHighBitrate;
    this.keepRunning = true;
    this.bytesRead = 0;
    this.startOffset = startPos;
    this.connectionThread = new Thread(this, "HttpTrack");
    this.ringBuffer = new RingBuffer();
    Log.i("RdioAPI", "Instantiated connection for " + song + ". Read size " + bufferSize + ". Initial byte position " + this.startOffset);
    this.totalLength = -1;
  }

  private String fetchStreamUrl(String type) throws IOException {
    String streamUrl = "";
    long before = (new Date()).getTime();
    
    try {
      JSONObject response = PlaybackApi.getInstance().getPlaybackInfo(songId, this.highBitrate, type);
      JSONObject result = response.optJSONObject("result");
      if ("ok".equals(response.get("status")) && result != null) {
        String playbackError = result.optString("serror");
        if ("Location Changed".equals(playbackError)) {
          Log.w("RdioAPI","Playing elsewhere. Should pause.");
          // The pause is only posted to the main thread; this call still goes on and returns the
          // stream URL.
          RdioApiManager.getInstance().pausePlayback();
        }
        
        streamUrl = result.optString("surl");
        if ("null".equals(streamUrl)) {
          StringBuilder logMessage = new StringBuilder();
          logMessage.append("Not allowed to stream song ")
            .append(this.songId);
          this.streamable = false;
          throw new UnstreamableException();
        }
      } else {
        throw new Exception("Rdio could not get track playback info");
      }
    } catch (UnstreamableException unstreamable) {
      // Caught separately so the general catch below does not turn it into an IOException, which
      // lets connect() callers handle it on its own.
      throw unstreamable;
    }
    catch (Exception error) {
      Log.w("RdioAPI", "Unable to get stream URL: " + error.toString());
      throw new IOException("Could not find stream URL");
    }
    
    Log.i("RdioAPI", "Track fetch time: " + ((new Date()).getTime() - before));
    return streamUrl;
  }

  private void connect() throws IOException {
    Log.i("RdioAPI", "Connecting " + this.songId + " type: " + this.streamType);
    String streamUrl = this.fetchStreamUrl(this.streamType);
    this.connection = (HttpURLConnection)(new URL(streamUrl)).openConnection();
    this.connection.setDoInput(true);
    this.connection.setDoOutput(false);
    this.connection.addRequestProperty("Accept-encoding", "*/*");
    this.connection.setConnectTimeout(30000);
    this.connection.setReadTimeout(30000);
    this.connection.setRequestProperty("Accept-Encoding", "gzip;q=0");
    // With startOffset 0 and 500000 bytes already read, this requests bytes=500000-.
    int inputBytesOffset = this.startOffset + this.bytesRead;
    if (inputBytesOffset > 0) {
      Log.i("RdioAPI", "Reconnecting at position " + inputBytesOffset);
      Log.i("RdioAPI", "starting offset was: " + this.startOffset + " + totalread: " + this.bytesRead);
      this.connection.addRequestProperty("Range", "bytes=" + inputBytesOffset + "-");
    }

    int responseCode = this.connection.getResponseCode();
    Log.i("RdioAPI", "Connection response " + responseCode + " message " + this.connection.getResponseMessage());
    int contentLength = this.connection.getContentLength();
    Log.i("RdioAPI", "Content length is " + contentLength);
    // A 416 zeroes both offsets so the next attempt requests the whole file. HttpURLConnection's
    // getInputStream still throws for this status, so the current attempt fails.
    if (responseCode == 416) {
      this.startOffset = 0;
      this.bytesRead = 0;
    } else if (responseCode == 404) {
      throw new NotFoundException();
    }

    this.inputStream = this.connection.getInputStream();
    String contentType = this.connection.getContentType();
    // Only the exact string text/html matches. The body is read once, both handles are closed, and
    // the connection counts as failed.
    if ("text/html".equals(contentType)) {
      byte[] textData = new byte[contentLength > 0 ? contentLength : bufferSize];
      InputStream text = this.connection.getInputStream();
      text.read(textData);
      StreamAuthorization.close(text);
      StreamAuthorization.close(this.connection);
      StringBuilder logMessage = new StringBuilder();
      logMessage.append("Text instead of mp3:\n")
        .append(new String(textData));
      throw new IOException("Unexpected content type " + contentType);
    } else {
      // Keeps the first positive length, so later Range responses, whose length covers only the
      // remainder, do not replace it.
      if (this.totalLength <= 0) {
        this.totalLength = contentLength;
      }
      
      // One timer per streamer. It first fires 5 seconds after the first successful connect, then
      // every 5 seconds until run() cancels it.
      if (this.timeoutTimer == null) {
        this.timeoutTimer = new Timer();
        this.timeoutTimer.scheduleAtFixedRate(new ConnectionTimeoutTask(this), 5000L, 5000L);
        Log.i("RdioAPI", "run() setting up a repeating Runnable to checkConnectionTimeout for " + this.songId);
      }

    }
  }

  private void reconnect() {
    // Every reconnect falls back to the low bitrate for this and all later URL fetches.
    this.highBitrate = false;
    StreamAuthorization.close(this.inputStream);
    StreamAuthorization.close(this.connection);
    this.connection = null;

    // Every failure path sets connection back to null, so the loop ends only on break, on return,
    // or when keepRunning is cleared.
    while (this.keepRunning && this.connection == null) {
      ++this.reconnectAttempts;

      try {
        this.connect();
        break;
      } catch (UnstreamableException unstreamable) {
        Log.w("RdioAPI", "Got unstreamable song.  Closing connection.");
        try {
          this.closeStream();
        } catch (Exception closeError) {
          Log.w("RdioAPI","Failed to close on unstreamable track.  Probably not fatal.");
        }

        return;
      } catch (NotFoundException notFound) {
        // As in run(), a missing track ends the thread instead of retrying.
        this.keepRunning = false;
      } catch (Exception error) {
        Log.w("RdioAPI", "Failed to reconnect, retrying soon. Exception: " + error);
        StreamAuthorization.close(this.inputStream);
        StreamAuthorization.close(this.connection);
        this.connection = null;

        // The first four failed attempts retry at once. From the fifth, the pause is min(attempts,
        // 15) seconds, so attempt 5 waits 5 s and attempt 20 waits 15 s.
        if (this.reconnectAttempts < 5) {
          continue;
        }

        try {
          Thread.sleep(((long)Math.min(this.reconnectAttempts, 15) * 1000));
        } catch (Exception interrupted) {
          Log.w("RdioAPI", "Interrupted during reconnect, retrying soon. Exception: "+error);
        }
      }
    }

    this.reconnectAttempts = 0;
  }

  protected final InputStream openStream(int timeout) throws IOException {
    try {
      // The monitor is held from start() until wait() releases it, and run() notifies under the
      // same monitor, so the notify cannot fire before the wait begins.
      synchronized(this) {
        // Only the first call starts the thread and waits; later calls return the buffer's stream
        // at once. A timeout of 0 waits with no limit.
        if (!this.connectionStarted && !this.connectionThread.isAlive()) {
          this.connectionThread.start();
          this.connectionStarted = true;
          this.wait((long)timeout);
        }
      }
    } catch (InterruptedException interrupted) {
      Log.w("RdioAPI", "Interrupted waiting for connect");
    } catch (Exception error) {
      throw new IOException("Error trying to start stream. Probably failed.");
    }

    return this.ringBuffer.getInputStream();
  }

  protected final String getSongId() {
    return this.songId;
  }

  protected final void closeStream() {
    Log.i("RdioAPI", "Told to close. Will cause disconnect.");
    // The read loop checks this flag, the interrupt wakes the thread from a sleep in reconnect(),
    // and join waits for run()'s cleanup.
    this.keepRunning = false;
    
    try {
      if (this.connectionThread.isAlive()) {
        this.connectionThread.interrupt();
        this.connectionThread.join();
      }
    }
    catch (InterruptedException interrupted) {
      Log.w("RdioAPI","Interrupted waiting to shut down connection thread: " + interrupted.toString());
    }
    catch (Exception e) {

    }
    
    Log.i("RdioAPI","Finished closing, should be removed from transfer monitor.");
  }

  /**
   * With startOffset 1000000 and a first Content-Length of 4000000 this gives 5000000; before any
   * length is known it gives startOffset - 1.
   */
  protected final int getEndPosition() {
    return this.totalLength + this.startOffset;
  } 
  
  @Override
  public final void run() {
    int lastRead = 0;
    Log.i("RdioAPI", "Thread starting");
    this.ringBufferStream = this.ringBuffer.getOutputStream();
    
    byte[] readBuffer = new byte[bufferSize];
    int readLength = bufferSize;
    Log.i("RdioAPI", "Starting buffer for song " + this.songId);
    try {
      // Other connect failures are ignored here. inputStream stays null, the first read throws,
      // and the loop hands that to reconnect().
      this.connect();
    } catch (UnstreamableException unstreamable) {
      try {
        Log.w("RdioAPI", "Got unstreamable song.  Closing connection from run().");
        this.closeStream();
      } catch (Exception closeError) {
        Log.w("RdioAPI", "Failed to close unstreamable track.  Probably non-fatal.");
      }
    } catch (NotFoundException notFound) {
      this.keepRunning = false;
    } catch (Exception ignored) {
    }

    // Past this point reads are shortened: with totalLength 1000000 it is 868928. An unknown
    // length uses the int maximum, so reads are never shortened.
    long lastReadBytePos = (long)(this.totalLength - bufferSize);
    if (this.totalLength <= 0) {
      lastReadBytePos = 2147483647L;
    }

    synchronized(this) {
      this.notify();
    }

    // Stops at end of stream, when readLength reaches 0 at exactly totalLength, or when
    // keepRunning is cleared.
    while(lastRead != -1 && readLength != 0 && this.keepRunning) {
      try {
        // Near the end of the stream, only request the remaining bytes
        if (this.bytesRead > lastReadBytePos) {
          // With totalLength 1000000 and bytesRead 900000 this asks for 100000 bytes; once
          // bytesRead equals totalLength it becomes 0.
          readLength = this.totalLength - this.bytesRead;
        }

        lastRead = this.inputStream.read(readBuffer, 0, readLength);
        if (lastRead > 0) {
          this.stalledCount = 0;

          try {
            this.ringBufferStream.write(readBuffer, 0, lastRead);
          } catch (IOException writeError) {
            Log.w("RdioAPI", "Writing to ringbuffer failed, assume completed");
            this.keepRunning = false;
            continue;
          }

          this.bytesRead += lastRead;
          if (this.bytesRead > this.totalLength) {
            this.totalLength = this.bytesRead;
          }
        }
      } catch (Exception readError) {
        // Any read failure reconnects and resumes at startOffset plus bytesRead.
        this.reconnect();
      }
    }

    if (lastRead == -1) {
      Log.i("RdioAPI", "Finishing thread because bytesRead == -1");
    } else if (!keepRunning) {
      Log.i("RdioAPI", "Finishing thread because keepRunning == false");
    }

    // Runs after every loop exit: it closes the input stream, the ring buffer's writer and the
    // connection, and cancels the timer.
    try {
      Log.i("RdioAPI", "Disconnecting for " + this.songId);
      StreamAuthorization.close(this.inputStream);
      if (this.ringBufferStream != null) {
        try {
          this.ringBufferStream.close();
        } catch (Throwable closeError) {
        }
      }

      StreamAuthorization.close(this.connection);
      if (this.timeoutTimer != null) {
        Log.i("RdioAPI", "canceling checkConnectionTimeout for " + this.songId);
        this.timeoutTimer.cancel();
        this.timeoutTimer = null;
      } else {
        Log.i("RdioAPI", "no checkConnectionTimeout exists for " + this.songId);
      }
    } catch (Exception error) {
      Log.w("RdioAPI", "Exception in final disconnect "+error.toString());
    }

    Log.i("RdioAPI", "Thread exiting");
  }


}
