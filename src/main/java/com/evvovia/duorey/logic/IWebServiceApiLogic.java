/*
 * Contract for server reads behind the activity feed, two per-user follow lists, playlists, the
 * profile, explore and an iTunes playlist list, plus a profile edit. Methods that take useCache
 * let the caller accept cached data, and methods that take a page read one page at a time.
 */
package com.evvovia.duorey.logic;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;
import java.util.Map;

public interface IWebServiceApiLogic {

    List<ActivityEntity> loadActivity(boolean useCache, int page) throws AppException;

    List<UserEntity> loadFollowed(int page, int toUid) throws AppException;

    List<UserEntity> loadFollow(int page, int toUid) throws AppException;

    List<PlaylistEntity> loadPlaylist(int page) throws AppException;

    UserEntity editProfile(String cover, String background, String name, String description) throws AppException;

    /**
     * Returns an untyped map, so callers must already know its keys and value types.
     */
    Map<String, Object> loadProfile(boolean useCache) throws AppException;

    List<PlaylistEntity> loadHotOrNewMorePlaylist(String playlistType, int pageIndex) throws AppException;

    Map<String, List<PlaylistEntity>> loadExplore(boolean useCache) throws AppException;

    List<BaseEntity> loadItunesPlaylist() throws AppException;

}
