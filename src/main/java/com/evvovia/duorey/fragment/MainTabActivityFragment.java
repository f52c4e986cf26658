/*
 * Shows a paged activity feed in a RecyclerView and keeps each row's playback indicator in step
 * with the player. loadActivities fetches page 1 on view creation and on pull-to-refresh, while
 * the scroll listener fetches the next page when the list rests at its bottom; both run the
 * request on the thread pool and return a Message whose what is 1 with the list or -1 with the
 * RequestException. The loading flag and the disabled refresh layout keep a page load and a
 * pull-to-refresh from running at once. Player state comes from the client after a full load and
 * from local broadcasts afterward.
 */
package com.evvovia.duorey.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.activity.PlaylistAddedActivity;
import com.evvovia.duorey.activity.PlaylistDetailActivity;
import com.evvovia.duorey.activity.ProfileActivity;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.widget.ActivityTabListener;
import com.evvovia.duorey.widget.LoadMoreLayoutView;
import com.evvovia.duorey.widget.MainTabActivityAdapter;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.content.LPlayerReceiver.OnLPlayerBroadcastReceiverListener;
import org.obmevo.lplayer.media.ILPlayerClient;

import java.util.List;

public class MainTabActivityFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener, ActivityTabListener, OnLPlayerBroadcastReceiverListener {
    /**
     * Holds the most recently started load task, the only one onDestroyView can cancel.
     */
    AsyncTask loadTask;
    MainTabActivityAdapter adapter;
    @BindView(viewId = R.id.emptyView)
    TextView emptyView;
    /**
     * Set while a next-page load is running so another scroll event at the bottom does not start a
     * second one.
     */
    boolean loading;
    @BindView(viewId = R.id.loadMoreLayoutView)
    LoadMoreLayoutView loadMoreView;
    /**
     * Last page requested: 1 after loadActivities, incremented before each next-page request and
     * decremented again if it fails, so a failed request for page 3 leaves it at 2.
     */
    int page;
    private LPlayerReceiver playerReceiver;
    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;
    @BindView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    @BindView(viewId = R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    public MainTabActivityFragment() {
        super();
        // Loads the next page once the list is scrolled to its end and comes to rest.
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only when the list cannot scroll further down, the scroll state is idle
                // (0), no page load is running and no pull-to-refresh is in progress.
                if(!ViewCompat.canScrollVertically(recyclerView, 0) && newState == 0 && !MainTabActivityFragment.this.loading && !MainTabActivityFragment.this.swipeRefreshLayout.isRefreshing()) {
                    MainTabActivityFragment.this.loading = true;
                    // Disabling the refresh layout stops a pull-to-refresh from starting while
                    // this page loads.
                    MainTabActivityFragment.this.swipeRefreshLayout.setEnabled(false);
                    MainTabActivityFragment.this.loadMoreView.showLoading();
                    ++MainTabActivityFragment.this.page;
                    MainTabActivityFragment.this.loadTask = new com.evvovia.duorey.common.LoadingAsyncTask(MainTabActivityFragment.this.activity, false) {
                        @Override
                        protected final Object doInBackground(Object[] params) {
                            Message message = new Message();
                            try {
                                // The arguments are the fresh flag, false for paging, and the page
                                // number given at execute.
                                List<ActivityEntity> activities = ServiceLocator.getSessionLogic().getActivities(((Boolean)params[0]).booleanValue(), ((Integer)params[1]).intValue());
                                // what 1 carries the list and -1 the exception; onPostExecute
                                // treats any value other than -1 as success.
                                message.what = 1;
                                message.obj = activities;
                            }
                            catch(RequestException e) {
                                message.what = -1;
                                message.obj = e;
                            }

                            return message;
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            Message message = (Message)result;
                            super.onPostExecute(message);
                            // Once the view is destroyed, the result is dropped before any view is
                            // touched.
                            if(MainTabActivityFragment.this.viewDestroyed) {
                                return;
                            }

                            switch(message.what) {
                                default: {
                                    // Passes false to setItems, where the page 1 load passes true.
                                    MainTabActivityFragment.this.adapter.setItems(((List)message.obj), false);
                                    break;
                                }
                                case -1: {
                                    ((RequestException)message.obj).showToast(this.context);
                                    // The failed page is asked for again on the next scroll.
                                    --MainTabActivityFragment.this.page;
                                    break;
                                }
                            }

                            // Reached after both success and failure, so the spinner, the refresh
                            // gesture and the loading flag are restored for the next scroll.
                            MainTabActivityFragment.this.loadMoreView.hideLoading();
                            MainTabActivityFragment.this.swipeRefreshLayout.setEnabled(true);
                            MainTabActivityFragment.this.loading = false;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{Boolean.valueOf(false), Integer.valueOf(MainTabActivityFragment.this.page)});
                }
            }
        };
    }

    /**
     * Reloads the feed from page 1; fresh is forwarded to getActivities and is true for the first
     * load from onViewCreated and false for pull-to-refresh.
     */
    private void loadActivities(boolean fresh) {
        // Resetting here means the next scroll to the bottom asks for page 2.
        this.page = 1;
        this.loadTask = new com.evvovia.duorey.common.LoadingAsyncTask(this.activity, false) {
            @Override
            protected final Object doInBackground(Object[] params) {
                Message message = new Message();
                try {
                    List<ActivityEntity> activities = ServiceLocator.getSessionLogic().getActivities(((Boolean)params[0]).booleanValue(), ((Integer)params[1]).intValue());
                    message.what = 1;
                    message.obj = activities;
                }
                catch(RequestException e) {
                    message.what = -1;
                    message.obj = e;
                }

                return message;
            }

            @Override
            protected final void onPostExecute(Object result) {
                Message message = (Message)result;
                super.onPostExecute(message);
                if(MainTabActivityFragment.this.viewDestroyed) {
                    return;
                }

                switch(message.what) {
                    default: {
                        List activities = (List)message.obj;
                        // An empty list only reveals the empty view and leaves the adapter's
                        // current items in place.
                        if(activities != null && activities.isEmpty()) {
                            MainTabActivityFragment.this.emptyView.setVisibility(View.VISIBLE);
                            break;
                        }

                        MainTabActivityFragment.this.emptyView.setVisibility(View.INVISIBLE);
                        MainTabActivityFragment.this.adapter.setItems(activities, true);
                        // The rows have just been rebuilt, so the current playback state is read
                        // from the player client; broadcasts report only later changes.
                        try {
                            ILPlayerClient client = PlayerProxy.getLPlayerClient();
                            int clientStatus = client.getClientStatus();
                            int from = client.getFrom();
                            long secondId = client.getSecondId();
                            MainTabActivityFragment.this.adapter.updatePlayerStatus(clientStatus, from, secondId);
                        }
                        catch(IllegalStateException e) {
                            // player client unavailable
                        }

                        break;
                    }
                    case -1: {
                        ((RequestException)message.obj).showToast(this.context);
                        break;
                    }
                }

                // Both indicators are cleared on success and on failure, so neither keeps spinning
                // after a failed request.
                MainTabActivityFragment.this.progressBar.setVisibility(View.INVISIBLE);
                MainTabActivityFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{Boolean.valueOf(fresh), Integer.valueOf(this.page)});
    }

    @Override
    public final void onPlaylistSelected(PlaylistEntity playlist) {
        Bundle extras = new Bundle();
        extras.putInt("extra_playlist_from", 0);
        PlaylistDetailActivity.startFromActivity(this.getActivity(), playlist, extras, 0);
        AnalyticsTracker.getInstance().sendEvent("D_act", "D_act_click", "playlist");
    }

    @Override
    public final void onSongSelected(SongEntity song) {
        PlaylistAddedActivity.start(this.getActivity(), song, 0);
    }

    @Override
    public final void onUserSelected(UserEntity user) {
        ProfileActivity.start(this, user);
        AnalyticsTracker.getInstance().sendEvent("D_act", "D_act_click", "From");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab1, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.loadTask != null) {
            // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
            // request that finishes later does not reach the destroyed view.
            this.loadTask.cancel(true);
        }

        // Pairs with the registration in onViewCreated, so a recreated view does not leave an
        // earlier receiver registered.
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.playerReceiver);
        AnalyticsTracker.getInstance().sendEvent("D_act", "out", "D_act_out");
    }

    @Override
    public void onLPlayerReceive(Context context, Intent intent) {
        // Missing extras default to -1 and are passed to the adapter unchanged.
        int clientStatus = intent.getIntExtra("key_client_status", -1);
        int from = intent.getIntExtra("key_from", -1);
        long secondId = intent.getLongExtra("key_second_id", -1L);
        // The adapter is created before the receiver is registered, so it exists by the time a
        // broadcast arrives.
        this.adapter.updatePlayerStatus(clientStatus, from, secondId);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with fresh set to false.
        this.loadActivities(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first, and the @BindView fields are read only after it returns.
        this.swipeRefreshLayout.setColorSchemeResources(new int[]{R.color.element});
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.adapter = new MainTabActivityAdapter(this.getActivity());
        // The callback is set before the adapter is attached, so taps on its rows reach this
        // fragment's ActivityTabListener methods.
        this.adapter.callback = this;
        this.recyclerView.setAdapter(this.adapter);
        // setOnScrollListener replaces any listener set before, leaving this one as the only
        // listener.
        this.recyclerView.setOnScrollListener(this.scrollListener);
        this.playerReceiver = new LPlayerReceiver(this);
        // Only the player's status-change action is received, through the app-local broadcast
        // manager.
        IntentFilter filter = new IntentFilter("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.playerReceiver, filter);
        // The first load passes fresh as true.
        this.loadActivities(true);
        AnalyticsTracker.getInstance().sendEvent("D_act", "int", "D_act_in");
    }
}
