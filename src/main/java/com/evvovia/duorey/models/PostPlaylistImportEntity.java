/*
 * Pairs an int source with an array of playlist-and-tracks wrappers, both in public mutable
 * fields.
 */
package com.evvovia.duorey.models;

public class PostPlaylistImportEntity {

  public int source;
  public PostPlaylistWrapperEntity[] data;

  public PostPlaylistImportEntity(int source, PostPlaylistWrapperEntity[] data) {
    this.source = source;
    this.data = data;
  }
}
