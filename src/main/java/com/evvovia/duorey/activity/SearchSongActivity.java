/*
 * Lets the user search for songs and add one to the playlist handed to start, which opens this
 * screen for a result. A search intent is saved to history and handed to SongSearchTask, which
 * runs both song searches on a pool thread and returns a SongSearchResults map. onPostExecute
 * builds a new SearchTab1Fragment from those lists, passes it this activity as the
 * SongAddListener, and places it in the result frame. A song chosen there comes back through
 * onSongAdd, and SongAddTask adds it to playlistEntity; on success it sets RESULT_OK and finishes.
 * The history overlay and query callbacks work the same way as in SearchActivity.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.SongService;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.QueryListener;
import com.evvovia.duorey.fragment.SearchHistoryFragment;
import com.evvovia.duorey.fragment.SearchTab1Fragment;
import com.evvovia.duorey.fragment.SongAddListener;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSongActivity extends AbsLogicActivity implements SearchView.OnQueryTextListener, QueryListener, SongAddListener {

    /**
     * Read by SongSearchTask, which swaps this spinner with resultFrame while a search runs.
     */
    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;
    @BindView(viewId = R.id.frameLayout_result)
    FrameLayout resultFrame;

    @BindView(viewId = R.id.frameLayout)
    private FrameLayout frameLayout;
    private SearchHistoryFragment searchHistoryFragment;
    private SearchView searchView;

    /**
     * Read from the launching intent in onCreate and never reread in onNewIntent, so later search
     * intents cannot replace it; SongAddTask reads it on its background thread.
     */
    PlaylistEntity playlistEntity;

    public static void start(AbsLogicActivity activity, PlaylistEntity playlistEntity, int resultCode) {
        Intent starter = new Intent(activity, SearchSongActivity.class);
        // The extra key must match the one read with getParcelableExtra in onCreate.
        starter.putExtra("extra_playlistEntity", playlistEntity);
        // The value named resultCode is passed as the request code, which the caller gets back in
        // its onActivityResult.
        activity.startActivityForResult(starter, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_song);
        // The search is started before playlistEntity is read; that order is harmless because only
        // SongAddTask uses it.
        handleSearchIntent(getIntent());
        searchHistoryFragment = SearchHistoryFragment.newInstance();
        searchHistoryFragment.listener = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, searchHistoryFragment).commit();
        playlistEntity = getIntent().getParcelableExtra("extra_playlistEntity");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            new LocalStorage().addSearchHistory(query);
            // Searches run side by side on the pool executor; each finished one replaces the
            // result fragment, so the last to finish is shown.
            new SongSearchTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hides the history overlay; returning false lets the SearchView send the search intent
        // that reaches onNewIntent.
        frameLayout.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit shows the overlay again and reloads it so that newly saved terms appear.
        frameLayout.setVisibility(View.VISIBLE);
        searchHistoryFragment.reloadHistory();
        return false;
    }

    @Override
    public final void onQuery(String query) {
        // true submits the picked term, so it is searched exactly like a typed one; searchView is
        // set in onCreateOptionsMenu.
        searchView.setQuery(query, true);
    }

    @Override
    public final void onSongAdd(final SongEntity song) {
        // The task takes no parameters; the song travels in a field and the playlist is read from
        // the activity.
        new SongAddTask(this, context, song).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    static final class SongSearchTask extends LoadingAsyncTask {

        final SearchSongActivity activity;

        SongSearchTask(SearchSongActivity activity, Context context) {
            super(context, false);
            this.activity = activity;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Only the first element of the String[] passed to executeOnExecutor is used.
            String query = ((String[]) params)[0];
            List<SongEntity> songList = new ArrayList<>();
            List<SongEntity> moreSoundCloudList = new ArrayList<>();
            List<SongEntity> moreiTunesList = new ArrayList<>();

            SongService songService = ServiceLocator.getSearchLogic();
            List<SongEntity> soundCloudSongs = null;
            List<SongEntity> iTunesSongs = null;
            // Any exception is treated as no results, so the second search still runs.
            try {
                soundCloudSongs = songService.searchSongs(context.getApplicationContext(), query);
            } catch (Exception e) {
                //operation failed, eat the exception
            }
            // a header entry, up to three songs, then a footer entry when more songs remain
            if (soundCloudSongs != null && !soundCloudSongs.isEmpty()) {
                songList.add(SongEntity.create(1, 4));
                // Example: 2 results give header plus both songs, with no footer and an empty
                // moreSoundCloudList; 4 give header, three songs, a footer, and the fourth song in
                // the overflow list.
                if (soundCloudSongs.size() <= 3) {
                    songList.addAll(soundCloudSongs);
                } else {
                    songList.addAll(soundCloudSongs.subList(0, 3));
                    songList.add(SongEntity.create(2, 4));
                    moreSoundCloudList.addAll(soundCloudSongs.subList(3, soundCloudSongs.size()));
                }
            }
            try {
                iTunesSongs = songService.searchITunesSongs(query);
            } catch (Exception e) {
                //operation failed, eat the exception
            }
            // Second group, built from searchITunesSongs with a different second argument to
            // create, appended after the first.
            if (iTunesSongs != null && !iTunesSongs.isEmpty()) {
                songList.add(SongEntity.create(1, 1));
                if (iTunesSongs.size() <= 3) {
                    songList.addAll(iTunesSongs);
                } else {
                    songList.addAll(iTunesSongs.subList(0, 3));
                    songList.add(SongEntity.create(2, 1));
                    moreiTunesList.addAll(iTunesSongs.subList(3, iTunesSongs.size()));
                }
            }

            // The keys put by SongSearchResults must match those read in onPostExecute.
            return new SongSearchResults(this, songList, moreSoundCloudList, moreiTunesList);
        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A task that finishes after the activity is destroyed drops its results instead of
            // committing a fragment.
            if (activity.isDestroyed()) {
                return;
            }
            activity.resultFrame.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.INVISIBLE);
            Map<String, List<SongEntity>> map = (Map) o;
            // A fresh fragment per search replaces the previous one, so results never stack;
            // commitAllowingStateLoss lets the swap go through even if the activity's state was
            // already saved when the search finished.
            SearchTab1Fragment tab1Fragment = SearchTab1Fragment.newInstance((List) map.get("songList"), (List) map.get("moreSoundCloudList"), (List) map.get("moreiTunesList"), activity);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_result, tab1Fragment).commitAllowingStateLoss();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Hides the old results and shows the spinner until onPostExecute reverses both.
            activity.resultFrame.setVisibility(View.INVISIBLE);
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A HashMap that also keeps each list in a field; only the map entries are read by
     * onPostExecute.
     */
    static final class SongSearchResults extends HashMap<String, List<SongEntity>> {
        final SongSearchTask owner;
        final List songList;
        final List moreSoundCloudList;
        final List moreiTunesList;

        SongSearchResults(SongSearchTask owner, List songList, List moreSoundCloudList, List moreiTunesList) {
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

    static final class SongAddTask extends LoadingAsyncTask {

        final SearchSongActivity activity;
        final SongEntity entity;

        SongAddTask(SearchSongActivity activity, Context context, SongEntity song) {
            super(context, true);
            this.activity = activity;
            entity = song;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The Message is only a result holder: what 1 with obj true on success, or what -1
            // with the RequestException on failure.
            Message msg = new Message();
            try {
                ServiceLocator.getPlaylistLogic().addSong(activity.getApplicationContext(), entity, activity.playlistEntity);
                msg.what = 1;
                msg.obj = true;
            } catch (RequestException e) {
                msg.what = -1;
                msg.obj = e;
            }
            return msg;
        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (activity.isDestroyed()) {
                return;
            }
            Message msg = (Message) o;
            // Any what other than -1 counts as success: toast, RESULT_OK and finish. On -1 the
            // exception shows its own toast and the screen stays open so the user can pick again.
            switch (msg.what) {
                default:
                    Toast.makeText(context, activity.getString(R.string.playlist_added_message_success), Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
                case -1:
                    ((RequestException) msg.obj).showToast(context);
                    break;
            }
        }
    }
}
