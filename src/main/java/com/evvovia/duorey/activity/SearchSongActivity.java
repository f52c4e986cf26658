package com.evvovia.duorey.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.QueryListener;
import com.evvovia.duorey.fragment.SearchHistoryFragment;
import com.evvovia.duorey.fragment.SongAddListener;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;

/**
 * Picks a song to add to the playlist passed in the extras. On success it returns RESULT_OK to the
 * caller and closes.
 */
public class SearchSongActivity extends AbsLogicActivity implements SearchView.OnQueryTextListener, QueryListener, SongAddListener {

    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;
    @BindView(viewId = R.id.frameLayout_result)
    FrameLayout resultFrame;

    @BindView(viewId = R.id.frameLayout)
    private FrameLayout frameLayout;
    private SearchHistoryFragment searchHistoryFragment;
    private SearchView searchView;

    PlaylistEntity playlistEntity;

    /**
     * The resultCode parameter is used as the request code for startActivityForResult.
     */
    public static void start(AbsLogicActivity activity, PlaylistEntity playlistEntity, int resultCode) {
        Intent starter = new Intent(activity, SearchSongActivity.class);
        starter.putExtra("extra_playlistEntity", playlistEntity);
        activity.startActivityForResult(starter, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_song);
        handleSearchIntent(getIntent());
        searchHistoryFragment = SearchHistoryFragment.newInstance();
        searchHistoryFragment.listener = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, searchHistoryFragment).commit();
        // Read only here. A later search intent through onNewIntent does not replace it, so adds
        // always go to the playlist from the first launch.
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
            new SearchSongActivity$1(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});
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
        // Returning false lets SearchView fire the search intent, which re-enters through
        // onNewIntent.
        frameLayout.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit, including clearing the text, shows the history again and reloads it.
        frameLayout.setVisibility(View.VISIBLE);
        searchHistoryFragment.reloadHistory();
        return false;
    }

    @Override
    public final void onQuery(String query) {
        // true submits the query. searchView exists only after onCreateOptionsMenu.
        searchView.setQuery(query, true);
    }

    @Override
    public final void onSongAdd(final SongEntity song) {
        // Adding runs in the background; the task closes this screen once the add succeeds.
        new SearchSongActivity$2(this, context, song).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
