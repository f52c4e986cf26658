package com.evvovia.duorey.activity;

import android.app.SearchManager;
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
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.BaseFragment;
import com.evvovia.duorey.fragment.QueryListener;
import com.evvovia.duorey.fragment.SearchHistoryFragment;
import com.evvovia.duorey.fragment.SearchTab0Fragment;
import com.evvovia.duorey.fragment.SearchTab1Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen with a history overlay above two result tabs. Submitting a query hides the
 * overlay, and the search intent runs one background task that fills both tabs.
 */
public class SearchActivity extends AbsLogicActivity implements SearchView.OnQueryTextListener, QueryListener {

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
    private SearchHistoryFragment searchHistoryFragment;
    private SearchView searchView;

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
        // Must stay after setContentView: executeOnExecutor runs onPreExecute at once, and that
        // toggles the layout and progress bar. The tab fields are set later in this method, but
        // onPostExecute is posted to the main thread, so it cannot run until onCreate returns.
        handleSearchIntent(getIntent());
        searchHistoryFragment = SearchHistoryFragment.newInstance();
        searchHistoryFragment.listener = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, searchHistoryFragment).commitAllowingStateLoss();

        List<BaseFragment> fragments = new ArrayList<>();
        tab0Fragment = SearchTab0Fragment.newInstance();
        // The songs tab starts empty; search results are pushed into its adapter later.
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
        // Replaces the stored intent so getIntent matches the search now being handled.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is saved to history before the search runs, so it is kept even if every
            // source fails.
            new LocalStorage().addSearchHistory(query);
            AnalyticsTracker.getInstance().sendEvent("S_Search", "Click_search", "S_Search_enter");
            // Runs on the thread pool so the search does not wait behind tasks on the default
            // serial executor.
            new SearchActivity$1(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});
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
        // Returning false lets SearchView go on to fire the search intent, which arrives through
        // onNewIntent.
        frameLayout.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit brings the history overlay back and refreshes it, including clearing the text.
        frameLayout.setVisibility(View.VISIBLE);
        searchHistoryFragment.reloadHistory();
        return false;
    }

    @Override
    public final void onQuery(String query) {
        // Passing true submits the query as if typed. searchView is only set once
        // onCreateOptionsMenu has run.
        searchView.setQuery(query, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.getInstance().sendEvent("S_Search", "out", "S_Search_out");
    }
}
