/*
 * Paged playlist grid. onCreate reads the type and user id from the intent, sets the title, and
 * loads page 1. A scroll listener asks for the next page once the last item is visible.
 * loadNextPage allows one request at a time, appends each non-empty page to the adapter, and stops
 * for good after a null or empty page. A user id other than -1 selects the profile call; otherwise
 * the type selects the session call.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.widget.MorePlaylistAdapter;
import com.evvovia.duorey.widget.PlaylistSelectionListener;

import java.util.List;

/**
 * A paged grid of playlists: the hot ones (type 1), the new ones (type 2), or one user's
 * (extra_user_id). Scrolling to the end loads the next page; a tap opens the playlist.
 */
public class MorePlaylistActivity extends AbsLogicActivity implements PlaylistSelectionListener {
    private static final String EXTRA_TYPE = "extra_type";

    @BindView(viewId = R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;

    private MorePlaylistAdapter adapter;
    private int type;
    /**
     * -1 means no user was given.
     */
    private int userId;
    /**
     * Number of the last page loaded. It starts at 0, so the first request asks for page 1.
     */
    private int page;
    /**
     * True while a request is in flight. It absorbs the repeated loads that scroll callbacks would
     * otherwise start.
     */
    private boolean loading;
    /**
     * Set once a page comes back null or empty; after that no further requests are made.
     */
    private boolean lastPage;

    public static void startFromActivity(AbsLogicActivity activity, int type) {
        activity.startActivity(new Intent(activity, MorePlaylistActivity.class).putExtra(EXTRA_TYPE, type));
    }

    public static void startFromFragment(Fragment fragment, Bundle extras) {
        // Extras come from the caller. extra_user_id selects one user's playlists, and a missing
        // extra_type gives type 0.
        fragment.startActivity(new Intent(fragment.getActivity(), MorePlaylistActivity.class).putExtras(extras));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        userId = getIntent().getIntExtra("extra_user_id", -1);
        // Any type other than 1 or 2, including the default 0, gets the other-user title.
        setTitle(type == 1 ? R.string.main_hot : type == 2 ? R.string.main_new : R.string.profile_for_other_playlists);
        adapter = new MorePlaylistAdapter(this);
        adapter.listener = this;
        // Three columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs on every scroll step. For example, with 30 items, seeing position 29 starts
                // a load. With an empty adapter the test is -1 >= -1 and also passes.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || lastPage) {
            return;
        }
        // Set before the task starts, so a second call made before the first finishes returns
        // early.
        loading = true;
        new LoadingAsyncTask<Integer, Void, Object>(this, false) {
            @Override
            protected Object doInBackground(Integer... pages) {
                try {
                    // The exception is returned, not thrown, so onPostExecute on the main thread
                    // can show it.
                    return userId != -1
                            ? ServiceLocator.getProfileLogic().listUserPlaylistsPage(context, userId, pages[0])
                            : ServiceLocator.getSessionLogic().listPlaylistsByType(String.valueOf(type), pages[0]);
                } catch (RequestException e) {
                    return e;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Cleared on both success and failure. page does not advance on failure, so the
                // next scroll retries the same page.
                loading = false;
                progressBar.setVisibility(View.GONE);
                if (result instanceof RequestException) {
                    ((RequestException) result).showToast(context);
                    return;
                }
                List<PlaylistEntity> playlists = (List<PlaylistEntity>) result;
                if (playlists == null || playlists.isEmpty()) {
                    lastPage = true;
                } else {
                    // page advances only on a non-empty result. The next request then asks for
                    // page + 1, e.g. page 2 after page 1.
                    page++;
                    adapter.setItems(playlists, false);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page + 1);
    }

    @Override
    public void onPlaylistSelected(PlaylistEntity playlist) {
        Bundle args = new Bundle();
        // The detail screen tracks hot (2) and new (3) playlists opened from here.
        args.putInt("extra_playlist_from", type == 1 ? 2 : type == 2 ? 3 : 0);
        // Starts the detail screen with request code 0. This activity does not handle the result.
        PlaylistDetailActivity.startFromActivity(this, playlist, args, 0);
    }
}
