/*
 * Bundles one PostPlaylistEntity with its track array; both arguments are stored as passed, not
 * copied.
 */
package com.evvovia.duorey.models;

public class PostPlaylistWrapperEntity {
  public PostPlaylistEntity playlist;
  public ITrackEntity[] items;

  public PostPlaylistWrapperEntity(PostPlaylistEntity playlistPostEntity, ITrackEntity[] trackArray) {
    playlist = playlistPostEntity;
    items = trackArray;
  }
}
