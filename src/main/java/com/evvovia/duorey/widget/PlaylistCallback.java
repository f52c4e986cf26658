package com.evvovia.duorey.widget;

import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;

/**
 * Receives playlist, track and user events. The two state setters also take a flag saying whether
 * a configuration change is under way.
 */
public interface PlaylistCallback {

    void notifyDataChanged();

    /**
     * Hands over the loaded tracks of playlist with a start position and whether playing should
     * begin.
     */
    void onTracksLoaded(PlaylistEntity playlist, List<DuoreyTrack> collection,
                        int startPosition, boolean startPlayback);

    void onTrackSelected(TrackInfoOfPlaylistEntity track);

    void onTrackAddedToPlaylist(PlaylistEntity playlist,
                                TrackInfoOfPlaylistEntity track,
                                int size);

    void onUserSelected(UserEntity user);

    void setPlaybackState(int state, boolean changingConfigurations);

    void setLoadingState(int state, boolean changingConfigurations);

    void hideLoading();

    void onPlaylistSelected(PlaylistEntity playlistEntity);

    void onPlaylistRenamed(PlaylistEntity playlist);

    void onPlaylistShared(PlaylistEntity playlist);

    void onPlaylistDeleted(PlaylistEntity playlist);

    void onTrackRemoved(TrackInfoOfPlaylistEntity trackInfoOfPlaylistEntity);

}
