package com.evvovia.duorey.activity;

import com.evvovia.duorey.models.SongEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Result map for onPostExecute. Its keys must match the ones read there; a missing key yields null
 * for that list.
 */
final class SearchSongActivity$1$1 extends HashMap<String, List<SongEntity>> {
    final SearchSongActivity$1 owner;
    final List songList;
    final List moreSoundCloudList;
    final List moreiTunesList;

    SearchSongActivity$1$1(SearchSongActivity$1 owner, List songList, List moreSoundCloudList, List moreiTunesList) {
        super();
        this.owner = owner;
        this.songList = songList;
        this.moreSoundCloudList = moreSoundCloudList;
        this.moreiTunesList = moreiTunesList;
        put("songList", songList);
        put("moreSoundCloudList", moreSoundCloudList);
        put("moreiTunesList", moreiTunesList);
    }
}
