/*
 * Contract for keyword searches that return song lists from two outside catalogues, or playlist
 * lists. Only the SoundCloud search takes a Context, and none of the searches can be cancelled.
 */
package com.evvovia.duorey.logic;

import android.content.Context;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

import java.util.List;

public interface ISearchSongsLogic {

    List<SongEntity> searchFromiTunes(String keyword) throws AppException;
    List<SongEntity> searchFromSoundCloud(Context context, String keyword) throws AppException;
    List<PlaylistEntity> searchPlaylist(String keyword) throws AppException;


}
