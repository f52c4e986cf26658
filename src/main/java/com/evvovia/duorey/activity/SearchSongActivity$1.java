package com.evvovia.duorey.activity;

import android.content.Context;
import android.view.View;

import com.evvovia.duorey.R;
import com.evvovia.duorey.api.SongService;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.fragment.SearchTab1Fragment;
import com.evvovia.duorey.models.SongEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Song-only search: no playlist lookup. Each run replaces the result fragment with one built from
 * the new lists.
 */
final class SearchSongActivity$1 extends LoadingAsyncTask {

    final SearchSongActivity activity;

    SearchSongActivity$1(SearchSongActivity activity, Context context) {
        super(context, false);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String query = ((String[]) params)[0];
        List<SongEntity> songList = new ArrayList<>();
        List<SongEntity> moreSoundCloudList = new ArrayList<>();
        List<SongEntity> moreiTunesList = new ArrayList<>();

        SongService songService = ServiceLocator.getSearchLogic();
        List<SongEntity> soundCloudSongs = null;
        List<SongEntity> iTunesSongs = null;
        try {
            soundCloudSongs = songService.searchSongs(context.getApplicationContext(), query);
        } catch (Exception e) {
            //operation failed, eat the exception
        }
        // a header entry, up to three songs, then a footer entry when more songs remain
        if (soundCloudSongs != null && !soundCloudSongs.isEmpty()) {
            // Five songs give a header, three songs and a footer in songList, and two songs in
            // moreSoundCloudList. Three or fewer give no footer.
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
            // Second group, appended after the first, with the same header/footer layout.
            songList.add(SongEntity.create(1, 1));
            if (iTunesSongs.size() <= 3) {
                songList.addAll(iTunesSongs);
            } else {
                songList.addAll(iTunesSongs.subList(0, 3));
                songList.add(SongEntity.create(2, 1));
                moreiTunesList.addAll(iTunesSongs.subList(3, iTunesSongs.size()));
            }
        }

        return new SearchSongActivity$1$1(this, songList, moreSoundCloudList, moreiTunesList);
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Skips view updates and the fragment commit once the activity is destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        activity.resultFrame.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.INVISIBLE);
        Map<String, List<SongEntity>> map = (Map) o;
        SearchTab1Fragment tab1Fragment = SearchTab1Fragment.newInstance((List) map.get("songList"), (List) map.get("moreSoundCloudList"), (List) map.get("moreiTunesList"), activity);
        // Allows state loss because the search can finish after the activity state has been saved.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_result, tab1Fragment).commitAllowingStateLoss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.resultFrame.setVisibility(View.INVISIBLE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
