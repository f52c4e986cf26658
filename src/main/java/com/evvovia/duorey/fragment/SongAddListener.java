/*
 * Receives a song the user chose to add; SearchTab1Fragment calls it instead of opening
 * PlaylistAddedActivity.
 */
package com.evvovia.duorey.fragment;

import com.evvovia.duorey.models.SongEntity;

public interface SongAddListener {
    void onSongAdd(SongEntity track);
}
