/*
 * Declares read-side content calls for charts, share texts, home playlists, activity feeds,
 * profiles and follow lists, plus a profile update; each returns parsed models or strings and
 * throws RequestException on failure.
 */
package com.evvovia.duorey.api;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;
import java.util.Map;

/**
 * No call takes a Context. Some calls take a checkChanged flag that lets a cached reply serve.
 */
public interface ContentService {
    public List<BaseEntity> getTopChart() throws RequestException;

    /**
     * Track ids are long here, while playlist ids are int.
     */
    public String getTrackShareText(long trackId) throws RequestException;

    public String getPlaylistShareText(int playlistId) throws RequestException;

    public UserEntity updateUserInfo(String photoPath, String thumbnailPath, String nickName, String description) throws RequestException;

    public String getTopChartCover() throws RequestException;

    public List<ActivityEntity> getActivities(boolean checkChanged, int page) throws RequestException;

    public Map<String, List<PlaylistEntity>> getHomePlaylists(boolean checkChanged) throws RequestException;

    public List<PlaylistEntity> listPlaylistsByType(String type, int page) throws RequestException;

    /**
     * Takes the page first and the user id second, in the same order as getFollowers.
     */
    public List<UserEntity> getFollowing(int page, int uid) throws RequestException;

    /**
     * The profile comes back as an untyped map from names to values.
     */
    public Map<String, Object> fetchProfile(boolean checkChanged) throws RequestException;

    public List<UserEntity> getFollowers(int page, int uid) throws RequestException;
}
