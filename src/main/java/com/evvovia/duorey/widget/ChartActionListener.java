package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.SongEntity;

import java.util.List;

/**
 * The top chart's actions: play the whole chart, or add one song to a playlist.
 */
public interface ChartActionListener {
    void playAll(List<SongEntity> songs);

    void addToPlaylist(SongEntity song);
}
