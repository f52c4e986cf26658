package com.evvovia.duorey.activity;

import android.content.Context;
import android.view.View;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.SongService;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Background search over three sources: playlists and two song lists. A failure in one source
 * leaves its list empty and does not stop the others.
 */
final class SearchActivity$1 extends LoadingAsyncTask {

    final SearchActivity activity;

    SearchActivity$1(SearchActivity activity, Context context) {
        super(context, false);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String query = ((String[]) params)[0];
        List<PlaylistEntity> playlistList = new ArrayList<>();
        List<BaseEntity> songList = new ArrayList<>();
        List<SongEntity> moreSoundCloudList = new ArrayList<>();
        List<SongEntity> moreiTunesList = new ArrayList<>();

        SongService songService = ServiceLocator.getSearchLogic();
        List<SongEntity> soundCloudSongs = null;
        List<SongEntity> iTunesSongs = null;
        // Only RequestException is caught here; the song lookups below catch any Exception.
        try {
            playlistList.addAll(songService.searchPlaylists(query));
        } catch (RequestException e) {
            //operation failed, eat the exception
        }
        try {
            soundCloudSongs = songService.searchSongs(context.getApplicationContext(), query);
        } catch (Exception e) {
            //operation failed, eat the exception
        }
        // a header entry, up to three songs, then a footer entry when more songs remain
        if (soundCloudSongs != null && !soundCloudSongs.isEmpty()) {
            // With five songs, songList gets a header, songs 1 to 3 and a footer, and songs 4 and
            // 5 go to moreSoundCloudList. With three or fewer there is no footer and the extra
            // list stays empty.
            songList.add(SongEntity.create(1, 4));
            if (soundCloudSongs.size() <= 3) {
                songList.addAll(soundCloudSongs);
            } else {
                songList.addAll(soundCloudSongs.subList(0, 3));
                songList.add(SongEntity.create(2, 4));
                moreSoundCloudList.addAll(soundCloudSongs.subList(3, soundCloudSongs.size()));
            }
        }
        try {
            iTunesSongs = songService.getSongsByPlaylist(query);
        } catch (Exception e) {
            //operation failed, eat the exception
        }
        if (iTunesSongs != null && !iTunesSongs.isEmpty()) {
            // This group is appended after the first one, with the same layout but 1 as the second
            // argument.
            songList.add(SongEntity.create(1, 1));
            if (iTunesSongs.size() <= 3) {
                songList.addAll(iTunesSongs);
            } else {
                songList.addAll(iTunesSongs.subList(0, 3));
                songList.add(SongEntity.create(2, 1));
                moreiTunesList.addAll(iTunesSongs.subList(3, iTunesSongs.size()));
            }
        }

        return new SearchActivity$1$1(this, playlistList, songList, moreSoundCloudList, moreiTunesList);
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The activity may be gone by the time the search finishes; its views must not be touched
        // then.
        if (activity.isDestroyed()) {
            return;
        }
        activity.linearLayout.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.INVISIBLE);
        Map<String, List<? extends BaseEntity>> map = (Map) o;
        List<PlaylistEntity> playlists = (List<PlaylistEntity>) map.get("playlistList");
        List<SongEntity> moreSoundCloudList = (List<SongEntity>) map.get("moreSoundCloudList");
        List<SongEntity> moreiTunesList = (List<SongEntity>) map.get("moreiTunesList");
        List<BaseEntity> songs = (List<BaseEntity>) map.get("songList");

        // Only a resumed tab receives results; a tab that is not resumed keeps its previous items.
        if (activity.tab0Fragment.isResumed()) {
            activity.tab0Fragment.adapter.setItems(playlists, true);
        }
        if (activity.tab1Fragment.isResumed()) {
            // The extra lists are set before updateItems so the adapter already has them when it
            // rebuilds.
            activity.tab1Fragment.adapter.soundCloudSongs = moreSoundCloudList;
            activity.tab1Fragment.adapter.iTunesSongs = moreiTunesList;
            activity.tab1Fragment.adapter.setItems((List) songs, true);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.linearLayout.setVisibility(View.INVISIBLE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
