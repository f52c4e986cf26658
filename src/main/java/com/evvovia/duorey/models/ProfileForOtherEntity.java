/*
 * Public, mutable holder grouping a UserEntity, a playlist count, a follow flag and playlists.
 */
package com.evvovia.duorey.models;

import java.util.List;

public class ProfileForOtherEntity {
  public UserEntity user;
  public int feedPlaylistCount;
  public boolean isFollowedByMyself;
  public List<PlaylistEntity> playlistEntityList;
}
