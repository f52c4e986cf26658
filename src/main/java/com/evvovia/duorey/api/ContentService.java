package com.evvovia.duorey.api;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;
import java.util.Map;

/**
 * No call takes a Context. Some calls take a refresh flag and paging uses either offset or cursor.
 */
public interface ContentService {
    public List<BaseEntity> getTopChart() throws RequestException;

    public String getTrackShareText(long time) throws RequestException;

    public String getPlaylistShareText(int resourceId) throws RequestException;

    public UserEntity updateUserInfo(String realName, String email, String password, String mobile) throws RequestException;

    public String getCurrentUser() throws RequestException;

    public List<ActivityEntity> getActivities(boolean refresh, int offset) throws RequestException;

    /**
     * The result maps string keys to lists of playlists.
     */
    public Map<String, List<PlaylistEntity>> getHomePlaylists(boolean refresh) throws RequestException;

    public List<PlaylistEntity> listPlaylistsByName(String keyword, int offset) throws RequestException;

    /**
     * Pages by cursor, while listUsers pages by offset for the same kind of id.
     */
    public List<UserEntity> getFollowing(int id, int cursor) throws RequestException;

    public Map<String, Object> fetchProfile(boolean refresh) throws RequestException;

    public List<UserEntity> getFollowers(int id, int offset) throws RequestException;
}
