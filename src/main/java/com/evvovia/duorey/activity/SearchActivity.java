/*
 * Runs the general search screen, which shows playlist and song results in two tabs. A search
 * intent is saved to local search history and handed to SearchTask, which queries playlists and
 * then the two song searches on a pool thread and returns a SearchResults map. onPostExecute reads
 * that map by its string keys and fills the adapter of each tab fragment that is resumed. A
 * SearchHistoryFragment sits over the tabs while the user types; a picked term comes back through
 * onQuery and is resubmitted through the SearchView, so it takes the same intent path as a typed
 * query. searchView exists only after onCreateOptionsMenu has run.
 */
package com.evvovia.duorey.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.SongService;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.BaseFragment;
import com.evvovia.duorey.fragment.QueryListener;
import com.evvovia.duorey.fragment.SearchHistoryFragment;
import com.evvovia.duorey.fragment.SearchTab0Fragment;
import com.evvovia.duorey.fragment.SearchTab1Fragment;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AbsLogicActivity implements SearchView.OnQueryTextListener, QueryListener {

    /**
     * Read directly by the nested SearchTask, which hides this results layout while a search runs
     * and shows it again when results arrive.
     */
    @BindView(viewId = R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;
    @BindView(viewId = R.id.viewPager)
    private ViewPager viewPager;
    @BindView(viewId = R.id.pagerSlidingTabStrip)
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    @BindView(viewId = R.id.frameLayout)
    private FrameLayout frameLayout;
    /**
     * Overlay shown while the query text changes and hidden on submit; it reports picked terms
     * back through onQuery.
     */
    private SearchHistoryFragment searchHistoryFragment;
    private SearchView searchView;

    /**
     * Kept as fields so SearchTask can push results straight into their adapters; tab0Fragment
     * receives playlists and tab1Fragment songs, matching the order they are added to the pager.
     */
    SearchTab0Fragment tab0Fragment;
    SearchTab1Fragment tab1Fragment;

    public static void start(AbsLogicActivity activity) {
        Intent starter = new Intent(activity, SearchActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // onPreExecute runs at once on this thread and touches only the bound views, while
        // onPostExecute, which needs tab0Fragment and tab1Fragment, is posted to the main thread
        // and so runs after onCreate has created them.
        handleSearchIntent(getIntent());
        searchHistoryFragment = SearchHistoryFragment.newInstance();
        searchHistoryFragment.listener = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, searchHistoryFragment).commitAllowingStateLoss();

        List<BaseFragment> fragments = new ArrayList<>();
        tab0Fragment = SearchTab0Fragment.newInstance();
        // Created with null lists; SearchTask later fills its adapter directly instead of
        // replacing the fragment.
        tab1Fragment = SearchTab1Fragment.newInstance(null, null, null);
        fragments.add(tab0Fragment);
        fragments.add(tab1Fragment);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        pagerSlidingTabStrip.setViewPager(viewPager);
        AnalyticsTracker.getInstance().sendEvent("S_Search", "in", "S_Search_in");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later calls to getIntent see the newest search rather
        // than the launching one.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is saved before the search starts, so it stays in history even when every
            // search fails.
            new LocalStorage().addSearchHistory(query);
            AnalyticsTracker.getInstance().sendEvent("S_Search", "Click_search", "S_Search_enter");
            // The pool executor lets searches run side by side instead of queueing on the serial
            // default, so each finished task writes its results in turn and the last one to finish
            // is what stays on screen.
            new SearchTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});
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
        // Hides the history overlay; returning false lets the SearchView go on to send its search
        // intent, which arrives through onNewIntent.
        frameLayout.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit brings the overlay back and reloads it so that terms saved by earlier searches
        // show up.
        frameLayout.setVisibility(View.VISIBLE);
        searchHistoryFragment.reloadHistory();
        return false;
    }

    @Override
    public final void onQuery(String query) {
        // Passing true submits the query, so a history pick goes through onQueryTextSubmit and the
        // search intent just like a typed one.
        searchView.setQuery(query, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.getInstance().sendEvent("S_Search", "out", "S_Search_out");
    }

    /**
     * Holds a strong reference to the activity; every UI step goes through it, which is why
     * onPostExecute checks isDestroyed first.
     */
    static final class SearchTask extends LoadingAsyncTask {

        final SearchActivity activity;

        SearchTask(SearchActivity activity, Context context) {
            super(context, false);
            this.activity = activity;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The params are the String[] given to executeOnExecutor, and only element 0 is used.
            String query = ((String[]) params)[0];
            List<PlaylistEntity> playlistList = new ArrayList<>();
            List<BaseEntity> songList = new ArrayList<>();
            List<SongEntity> moreSoundCloudList = new ArrayList<>();
            List<SongEntity> moreiTunesList = new ArrayList<>();

            SongService songService = ServiceLocator.getSearchLogic();
            List<SongEntity> soundCloudSongs = null;
            List<SongEntity> iTunesSongs = null;
            // A failed playlist search leaves playlistList empty and does not stop the song
            // searches; this catch covers only RequestException, while the song searches below
            // catch any Exception.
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
                songList.add(SongEntity.create(1, 4));
                // Example: 5 results give header, songs 0 to 2 and a footer in songList, with
                // songs 3 and 4 in moreSoundCloudList; exactly 3 give header and all 3, with no
                // footer and an empty overflow list.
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
            // Same layout for the searchITunesSongs results, appended after the first group and
            // built with a different second argument to create; if only this search found songs,
            // songList begins with this header.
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

            // These lists are always non-null, possibly empty, so onPostExecute can hand them on
            // without null checks.
            return new SearchResults(this, playlistList, songList, moreSoundCloudList, moreiTunesList);
        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The task can finish after the screen is gone; returning here leaves the views of a
            // destroyed activity untouched.
            if (activity.isDestroyed()) {
                return;
            }
            activity.linearLayout.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.INVISIBLE);
            // The Object from doInBackground is the SearchResults map; the keys read below must
            // match the ones it puts.
            Map<String, List<? extends BaseEntity>> map = (Map) o;
            List<PlaylistEntity> playlists = (List<PlaylistEntity>) map.get("playlistList");
            List<SongEntity> moreSoundCloudList = (List<SongEntity>) map.get("moreSoundCloudList");
            List<SongEntity> moreiTunesList = (List<SongEntity>) map.get("moreiTunesList");
            List<BaseEntity> songs = (List<BaseEntity>) map.get("songList");

            // A fragment that is not resumed at this moment gets nothing from this search, and the
            // results are not kept for it.
            if (activity.tab0Fragment.isResumed()) {
                activity.tab0Fragment.adapter.setItems(playlists, true);
            }
            if (activity.tab1Fragment.isResumed()) {
                // The overflow lists past the first three songs per search go into adapter fields
                // before setItems receives the combined header, song and footer list.
                activity.tab1Fragment.adapter.soundCloudSongs = moreSoundCloudList;
                activity.tab1Fragment.adapter.iTunesSongs = moreiTunesList;
                activity.tab1Fragment.adapter.setItems((List) songs, true);
            }

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Hides the results and shows the spinner until onPostExecute reverses both.
            activity.linearLayout.setVisibility(View.INVISIBLE);
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A HashMap that also keeps each list in a field; onPostExecute reads only the map entries,
     * put under the same keys it looks up.
     */
    static final class SearchResults extends HashMap<String, List<? extends BaseEntity>> {
        final SearchTask owner;
        final List playlistList;
        final List songList;
        final List moreSoundCloudList;
        final List moreiTunesList;

        SearchResults(SearchTask owner, List playlistList, List songList, List moreSoundCloudList, List moreiTunesList) {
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
}
