/*
 * Callback handing over the SourceTabConfig of a chosen playlist.
 */
package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.SourceTabConfig;

public interface PlaylistSelectListener {
    public void onPlaylistSelected(SourceTabConfig stc);
}
