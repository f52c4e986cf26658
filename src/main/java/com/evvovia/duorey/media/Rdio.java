package com.evvovia.duorey.media;

/**
 * Container for Rdio source key and track key to recognize rdio media track
 */
public interface Rdio {
  /**
   * Read together with getRdioTrackKey; the interface fixes no format for either key.
   */
  String getRdioSourceKey();
  String getRdioTrackKey();
}
