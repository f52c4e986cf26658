package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.SongEntity;

import java.util.List;

/**
 * Reports songs added to or removed from a selection, as lists.
 */
public interface SongsSelectionListener {
    void onSongsAdded(List<SongEntity> songs);
    void onSongsRemoved(List<SongEntity> songs);
}
