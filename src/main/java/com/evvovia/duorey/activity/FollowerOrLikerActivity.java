/*
 * Shows a paged list of users chosen by the extra_type extra: followers (1) or following (2) of
 * the user in extra_other_uid, or followers (3) or likers (4) of the playlist in
 * extra_playlist_id. onCreate sets up the list and title and calls onRefresh, which loads page 1;
 * the scroll listener loads the next page when the list stops at its bottom. Both loads run a
 * LoadingAsyncTask on the thread pool with the intent extras, type and page, fetch through
 * ServiceLocator in the background and hand the list to the adapter. The page and loading fields
 * and the swipe layout's enabled and refreshing states keep a load-more from starting while
 * another runs or while the refresh spinner shows.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.widget.FollowerOrLikerAdapter;
import com.evvovia.duorey.widget.LinearDividerItemDecoration;
import com.evvovia.duorey.widget.LoadMoreLayoutView;
import com.evvovia.duorey.widget.UserClickListener;

import java.util.List;

public class FollowerOrLikerActivity extends AbsLogicActivity implements
        SwipeRefreshLayout.OnRefreshListener, UserClickListener {
    static final String TAG = FollowerOrLikerActivity.class.getSimpleName();

    @BindView(viewId = R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(viewId = R.id.loadMoreLayoutView)
    LoadMoreLayoutView loadMoreLayout;
    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;
    FollowerOrLikerAdapter adapter;
    /**
     * List kind read from extra_type in onCreate, 1 when absent.
     */
    int type;
    /**
     * Last page requested: onRefresh resets it to 1 and each load-more raises it before its
     * request.
     */
    int page;
    /**
     * True only while a load-more is in flight; it is cleared in that task's onPostExecute.
     */
    boolean loading;
    /**
     * Runs on every scroll state change; newState 0 is RecyclerView's idle state, so a list that
     * is still moving does not trigger a load.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public final void onScrollStateChanged(
                RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Load the next page once the list has come to rest at its end
            if (!ViewCompat.canScrollVertically(recyclerView, 0)
                    && newState == 0) {
                // Skips while a load-more is running or the refresh spinner shows, then blocks
                // pull-to-refresh and shows the footer until the result arrives.
                if (!loading && !swipeRefreshLayout.isRefreshing()) {
                    loading = true;
                    swipeRefreshLayout.setEnabled(false);
                    loadMoreLayout.showLoading();
                    // Raised before the task starts, so the task receives the new number, for
                    // example 2 after the first page.
                    page = FollowerOrLikerActivity.this.page + 1;
                    new LoadingAsyncTask(activityContext, false) {
                        protected final Object doInBackground(Object[] params) {
                            return loadMore((Object[]) params);
                        }

                        protected final void onPostExecute(Object result) {
                            Message message = (Message) result;
                            super.onPostExecute(message);
                            // The UI reset below runs only while the screen is alive.
                            if (!isDestroyed()) {
                                switch (message.what) {
                                    case -1:
                                        if (message.obj instanceof RequestException) {
                                            ((RequestException) message.obj).showToast(context);
                                        }
                                        // The failed page is asked for again on the next scroll.
                                        page = FollowerOrLikerActivity.this.page - 1;
                                        break;
                                    default:
                                        // Passes false as setItems' second argument, where
                                        // onRefresh passes true.
                                        adapter.setItems(
                                                (List<UserEntity>) message.obj,
                                                false);
                                        break;
                                }
                                // Pull-to-refresh is re-enabled and the footer hidden after both
                                // success and failure.
                                swipeRefreshLayout.setEnabled(true);
                                loadMoreLayout.hideLoading();
                                loading = false;
                            }
                        }

                        // args arrive as extras, type and page in the order given to
                        // executeOnExecutor. The user types read extra_other_uid with -1 when it
                        // is missing; the playlist types read extra_playlist_id, which
                        // Bundle.getInt gives as 0 when missing. A type outside 1 to 4 leaves data
                        // null but still reports what 1.
                        private Message loadMore(Object... args) {
                            Bundle extras = (Bundle) args[0];
                            int type = (Integer) args[1];
                            int page = (Integer) args[2];
                            Message message = new Message();
                            try {
                                List<UserEntity> data = null;
                                switch (type) {
                                    case 1:
                                        data = ServiceLocator.getSessionLogic()
                                                .getFollowers(page,
                                                        extras.getInt("extra_other_uid", -1));
                                        break;
                                    case 2:
                                        data = ServiceLocator.getSessionLogic()
                                                .getFollowing(page,
                                                        extras.getInt("extra_other_uid", -1));
                                        break;
                                    case 3:
                                        data = ServiceLocator
                                                .getPlaylistLogic()
                                                .getPlaylistFollowers(
                                                        context,
                                                        extras.getInt("extra_playlist_id"),
                                                        page);
                                        break;
                                    case 4:
                                        data = ServiceLocator.getPlaylistLogic().getPlaylistLikers(context, extras.getInt("extra_playlist_id"),
                                                page);
                                        break;
                                }
                                message.what = 1;
                                message.obj = data;
                            } catch (RequestException exception) {
                                message.what = -1;
                                message.obj = exception;
                            } catch (Throwable e) {
                                message.what = -1;
                                message.obj = e;
                            }
                            return message;
                        }
                    }
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    getIntent().getExtras(),
                                    type, FollowerOrLikerActivity.this.page);
                }
            }
        }
    };

    /**
     * Always puts extra_type and copies every entry of args when args is not null, so
     * getIntent().getExtras() is non-null for screens opened this way.
     */
    private static Intent createIntent(Context context, int type, Bundle args) {
        Intent intent = new Intent(context, FollowerOrLikerActivity.class);
        intent.putExtra("extra_type", type);
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    /**
     * Opens for a result with request code 0; this screen sets no result.
     */
    public static void start(Activity source, int type, Bundle args) {
        Intent intent = createIntent(source.getApplicationContext(), type, args);
        source.startActivityForResult(intent, 0);
    }

    /**
     * The fragment's own startActivityForResult is used, so the result is delivered to that
     * fragment.
     */
    public static void start(Fragment source, int type, Bundle args) {
        Intent intent = createIntent(source.getActivity()
                .getApplicationContext(), type, args);
        source.startActivityForResult(intent, 0);
    }

    @Override
    public final void onUserClick(UserEntity user) {
        ProfileActivity.start(this, user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        swipeRefreshLayout.setColorSchemeResources(R.color.element);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowerOrLikerAdapter(this);
        // The adapter reports taps through this listener, which opens ProfileActivity in
        // onUserClick.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(getResources(),
                R.drawable.common_item_decoration, false);
        // 16 is converted from dp to pixels for the first padding argument, e.g. 32 pixels at a
        // display density of 2; the second argument is 0.
        itemDecoration.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources()
                        .getDisplayMetrics()),
                0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnScrollListener(scrollListener);

        type = getIntent().getIntExtra("extra_type", 1);
        String title;
        Resources resources = getResources();
        switch (type) {
            case 1:
                title = resources.getString(R.string.activity_follow);
                break;
            case 2:
                title = resources.getString(R.string.activity_followed);
                break;
            case 3:
                title = resources
                        .getString(R.string.playlist_detail_follower_activity_title);
                break;
            case 4:
                title = resources
                        .getString(R.string.playlist_detail_liker_activity_title);
                break;
            // A type outside 1 to 4 gets an empty title.
            default:
                title = "";
                break;
        }

        setTitle(title);

        // The first page loads at once; the progress bar stays visible until its result arrives.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reset before the task is built, so the executed page is always 1.
        page = 1;
        new LoadingAsyncTask(activityContext, false) {
            protected final Object doInBackground(Object[] params) {
                return loadPage((Object[]) params);
            }

            protected final void onPostExecute(Object result) {
                Message message = (Message) result;
                super.onPostExecute(message);
                if (!isDestroyed()) {
                    switch (message.what) {
                        case -1:
                            if (message.obj instanceof RequestException) {
                                ((RequestException) message.obj).showToast(context);
                            }
                            break;
                        default:
                            // Passes true as setItems' second argument, where load-more passes
                            // false.
                            adapter.setItems((List<UserEntity>) message.obj, true);
                            break;
                    }
                    // The progress bar and the refresh spinner are cleared on success and on
                    // failure alike.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            // Same fetch as the scroll listener's loadMore, keyed by the same extras, type and
            // page arguments; the last case has no break as it ends the switch.
            private Message loadPage(Object... args) {
                Bundle extras = (Bundle) args[0];
                int type = (Integer) args[1];
                int page = (Integer) args[2];
                Message message = new Message();
                try {
                    List<UserEntity> data = null;
                    switch (type) {
                        case 1:
                            data = ServiceLocator.getSessionLogic()
                                    .getFollowers(page,
                                            extras.getInt("extra_other_uid", -1));
                            break;
                        case 2:
                            data = ServiceLocator.getSessionLogic()
                                    .getFollowing(page,
                                            extras.getInt("extra_other_uid", -1));
                            break;
                        case 3:
                            data = ServiceLocator
                                    .getPlaylistLogic()
                                    .getPlaylistFollowers(
                                            context,
                                            extras.getInt("extra_playlist_id"),
                                            page);
                            break;
                        case 4:
                            data = ServiceLocator.getPlaylistLogic().getPlaylistLikers(context, extras.getInt("extra_playlist_id"),
                                    page);
                    }
                    message.what = 1;
                    message.obj = data;
                } catch (RequestException exception) {
                    message.what = -1;
                    message.obj = exception;
                } catch (Throwable e) {
                    message.what = -1;
                    message.obj = e;
                }
                return message;
            }
        }
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        getIntent().getExtras(), type, page);
    }
}
