/*
 * Declares song and playlist searches, including an iTunes song search; only searchSongs takes a
 * Context, and each throws RequestException.
 */
package com.evvovia.duorey.api;

import android.content.Context;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

import java.util.List;

public interface SongService {
    public List<SongEntity> searchSongs(Context context, String songTitle) throws RequestException;

    public List<PlaylistEntity> searchPlaylists(String playlistTitle) throws RequestException;

    public List<SongEntity> searchITunesSongs(String term) throws RequestException;
}
