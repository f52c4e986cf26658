package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.SongEntity;

import java.util.List;

/**
 * Opens the full list of recently played songs, or of the week's most played songs.
 */
public interface RecentSongsListener {
    void onShowRecentSongs(List<SongEntity> songs);
    void onShowMostPlayedSongs(List<SongEntity> songs);
}
