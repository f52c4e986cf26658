package com.evvovia.duorey.activity;

import com.evvovia.duorey.models.BaseEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Result map handed from doInBackground to onPostExecute. The keys put here must match the ones
 * read there, or the lists come back null.
 */
final class SearchActivity$1$1 extends HashMap<String, List<? extends BaseEntity>> {
    final SearchActivity$1 owner;
    final List playlistList;
    final List songList;
    final List moreSoundCloudList;
    final List moreiTunesList;

    SearchActivity$1$1(SearchActivity$1 owner, List playlistList, List songList, List moreSoundCloudList, List moreiTunesList) {
        super();
        this.owner = owner;
        this.playlistList = playlistList;
        this.songList = songList;
        this.moreSoundCloudList = moreSoundCloudList;
        this.moreiTunesList = moreiTunesList;
        put("playlistList", playlistList);
        put("songList", songList);
        put("moreSoundCloudList", moreSoundCloudList);
        put("moreiTunesList", moreiTunesList);
    }
}
