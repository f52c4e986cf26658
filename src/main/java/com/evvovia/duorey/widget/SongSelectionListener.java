/*
 * Callbacks for choosing a song or changing whether it is checked.
 */
package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.SongEntity;

public interface SongSelectionListener {
    void onSongSelected(SongEntity song);

    void onSongChecked(SongEntity song, boolean selected);
}
