package com.evvovia.duorey.logic;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;
import java.util.Map;

/**
 * Not cancelable: no method takes a Context or a cancel tag, and the interface does not extend
 * CancelableLogic.
 */
public interface IWebServiceApiLogic {

    List<ActivityEntity> loadActivity(boolean reload, int pageIndex) throws AppException;

    List<UserEntity> loadFollowed(int userId, int pageIndex) throws AppException;

    List<UserEntity> loadFollow(int userId, int pageIndex) throws AppException;

    List<PlaylistEntity> loadPlaylist(int userId) throws AppException;

    UserEntity editProfile(String name, String description, String largeAvatarPath, String largeCoverPath) throws AppException;

    Map<String, Object> loadProfile(boolean reload) throws AppException;

    List<PlaylistEntity> loadHotOrNewMorePlaylist(String playlistType, int pageIndex) throws AppException;

    Map<String, List<PlaylistEntity>> loadExplore(boolean reload) throws AppException;

    List<BaseEntity> loadItunesPlaylist() throws AppException;

}
