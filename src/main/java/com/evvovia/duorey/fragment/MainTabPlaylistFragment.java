/*
 * Lists the user's playlists in a RecyclerView that loads pages as the user scrolls and reloads on
 * pull-to-refresh, on returning from the create, import or detail screens, and after an unfollow.
 * Every fetch goes through loadPage, which keeps at most one task in loadTask and sends results
 * back as a Message that carries the requested page in arg1, a what code and a payload.
 * currentPage and loadingMore together drive paging: reloadPage resets them, while the scroll
 * listener asks for currentPage + 1 and clears loadingMore through its onLoaded callback. The add
 * action toggles an overlay menu, and each item in that menu starts an activity for a result that
 * onActivityResult maps back to a reload.
 */
package com.evvovia.duorey.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.activity.PlaylistCreatorActivity;
import com.evvovia.duorey.activity.PlaylistDetailActivity;
import com.evvovia.duorey.activity.PlaylistImporterActivity;
import com.evvovia.duorey.api.PlaylistService;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.common.PlaylistChangeTracker;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.widget.LoadMoreLayoutView;
import com.evvovia.duorey.widget.OnPlaylistActionListener;
import com.evvovia.duorey.widget.PlaylistAdapter;

import java.util.List;

public class MainTabPlaylistFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener, OnPlaylistActionListener {
    static final String logTag = MainTabPlaylistFragment.class.getSimpleName();

    @BindView(viewId = R.id.playlist_subscibe_content_recyclerView)
    private RecyclerView recyclerView;

    @BindView(viewId = R.id.emptyView)
    TextView emptyView;

    @BindView(viewId = R.id.progressBar)
    private ProgressBar progressBar;

    @BindView(viewId = R.id.playlist_subscibe_content_swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(viewId = R.id.playlist_menu_layout)
    private LinearLayout menuLayout;

    @BindView(viewId = R.id.loadMoreLayoutView)
    LoadMoreLayoutView loadMoreLayout;

    PlaylistAdapter adapter;
    /**
     * The page number of the last non-empty page received, or 1 after a reload; load-more asks for
     * the page after it. For example, if page 3 returned items, the next scroll asks for page 4,
     * and if page 4 comes back empty, currentPage stays 3 and the next scroll asks for page 4
     * again.
     */
    int currentPage;
    /**
     * Set to true while a load-more is running, so that repeated idle-at-bottom scroll events do
     * not start a second one.
     */
    boolean loadingMore;

    AsyncTask loadTask;
    private boolean menuShown;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.element);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setOnScrollListener(scrollListener);
        adapter = new PlaylistAdapter(getActivity().getApplicationContext(), true, this);
        recyclerView.setAdapter(adapter);

        // The first load passes requestFrom 2, so fetchPage uses listUserPlaylists unless
        // PlaylistChangeTracker reports a change; every later reload passes 1.
        startLoading(2);

        AnalyticsTracker.getInstance().sendEvent("P_man", "in", "P_man_in");
    }

    private void startLoading(int requestFrom) {
        // The old items are cleared before the progress bar shows, unlike onRefresh, which keeps
        // them on screen until page 1 arrives.
        adapter.clear();
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        reloadPage(requestFrom);
    }

    @Override
    public final void onPlaylistClick(PlaylistEntity entity) {
        Bundle args = new Bundle();
        args.putInt("extra_playlist_from", 0);
        // Request code 7 matches the case in onActivityResult that reloads only when the detail
        // screen returns RESULT_OK.
        PlaylistDetailActivity.startFromActivity(getActivity(), entity, args, 7);

        AnalyticsTracker.getInstance().sendEvent("P_man", "Click_playlist", "p_detail");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuResult = false;
        switch (item.getItemId()) {
            case R.id.action_add_playlist:
                // The add action toggles the overlay menu: a second tap hides it, and hideMenu
                // also resets menuShown.
                if (menuShown) {
                    hideMenu();
                } else {
                    menuShown = true;
                    menuLayout.setVisibility(View.VISIBLE);
                }

                AnalyticsTracker.getInstance().sendEvent("P_man", "Click_add", "add");
                menuResult = true;
                break;
        }
        return menuResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab_playlist, container, false);
        // All three views send their clicks to this fragment's onClick; a click on the content
        // view only hides the menu.
        view.findViewById(R.id.playlist_menu_item_import_txtv).setOnClickListener(this);
        view.findViewById(R.id.playlist_menu_item_new_txtv).setOnClickListener(this);
        view.findViewById(R.id.playlist_menu_content_view).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        AnalyticsTracker.getInstance().sendEvent("P_man", "out", "P_man_out");
    }

    @Override
    public void onStop() {
        super.onStop();
        // fetchPage passes this fragment as the listener argument of its list requests, and the
        // same object is handed here to cancelRequests.
        ServiceLocator.getPlaylistLogic().cancelRequests(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Codes 7 (detail) and 2 (importer) reload only on RESULT_OK, while 3 (creator) reloads
        // whatever the result; every reload uses requestFrom 1, so it goes through listPlaylists.
        switch (requestCode) {
            case 7:
                if (Activity.RESULT_OK == resultCode) {
                    startLoading(1);
                }
                break;
            case 3:
                startLoading(1);
                break;
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    startLoading(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Placing the default first does not change matching in Java, so ids not listed below
            // still fall through to the base class.
            default:
                super.onClick(v);
                break;
            case R.id.playlist_menu_content_view:
                hideMenu();
                break;

            case R.id.playlist_menu_item_new_txtv:
                Bundle args = new Bundle();
                // The creator is opened with "extra_from" set to 257 and request code 3, and the
                // menu closes straight after.
                args.putInt("extra_from", 257);
                startActivityForResult(PlaylistCreatorActivity.createIntent(getActivity(), args), 3);

                hideMenu();

                AnalyticsTracker.getInstance().sendEvent("P_man_add", "Click_new", "new");
                break;

            case R.id.playlist_menu_item_import_txtv:
                startActivityForResult(PlaylistImporterActivity.createIntent(getActivity()), 2);

                hideMenu();

                AnalyticsTracker.getInstance().sendEvent("P_man_add", "Click_import", "import");
                break;
        }
    }

    private void hideMenu() {
        menuShown = false;
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * Each view is changed only when it is actually showing, so this is safe to call from every
     * result branch.
     */
    final void hideLoading() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without clearing the adapter or showing the progress bar;
        // the spinning refresh layout serves as the indicator.
        reloadPage(1);
    }

    private void reloadPage(int requestFrom) {
        // The paging state is reset before loading, so that a load-more flag left over from a
        // cancelled task cannot block later scroll loads.
        loadingMore = false;
        currentPage = 1;
        loadPage(requestFrom, currentPage, null);
    }

    /**
     * onLoaded is the caller's completion hook: it runs on the main thread when the task finishes,
     * before the result is applied, when the task is cancelled, and immediately when the call is
     * dropped.
     */
    final void loadPage(int requestFrom, int page, final Runnable onLoaded) {
        // Only one load runs at a time. A page-1 reload replaces the load in flight; any other call
        // made while one is in flight is dropped, and its onLoaded runs at once.
        if (loadTask != null && 1 == page) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (loadTask == null) {
            // Parameters are passed positionally as the application context, this fragment,
            // requestFrom and page, and fetchPage reads them back in that order.
            loadTask = new AsyncTask() {
                @Override
                protected final Object doInBackground(Object[] params) {
                    return fetchPage(params);
                }

                @Override // android.os.AsyncTask
                protected final void onCancelled() {
                    // loadTask is cleared only while it still points at this task, so that a task
                    // replaced by a page-1 reload cannot wipe out its successor.
                    if (loadTask == this) {
                        loadTask = null;
                    }
                }

                @Override // android.os.AsyncTask
                protected final void onCancelled(Object result) {
                    if (loadTask == this) {
                        loadTask = null;
                    }
                    // A replaced load-more still ends its spinner and state.
                    if (!detached && onLoaded != null) {
                        onLoaded.run();
                    }
                }

                @Override // android.os.AsyncTask
                protected final void onPostExecute(Object result) {
                    boolean firstPage = true;
                    Message message = (Message) result;
                    // Clearing the field before onLoaded runs lets that callback, or the next
                    // scroll, start a new load straight away.
                    if (loadTask == this) {
                        loadTask = null;
                    }
                    if (!detached) {
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                        int what = message.what;
                        Object obj = message.obj;
                        // A null payload comes from the service returning null, and it is treated
                        // like an empty page 1 whatever page was asked for: the list is cleared
                        // and the empty view is shown.
                        if (obj == null) {
                            adapter.clear();
                            hideLoading();
                            if (emptyView.getVisibility() != View.VISIBLE) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else if (what < 0) {
                            hideLoading();
                            if (obj instanceof RequestException) {
                                ((RequestException) obj).showToast(getActivity().getApplicationContext());
                            }
                        } else {
                            // arg1 holds the page that was requested, which fetchPage set before
                            // the call, not the value currentPage has now.
                            int nPage = message.arg1;
                            List<PlaylistEntity> playlists = (List<PlaylistEntity>) obj;
                            if (playlists != null && playlists.size() != 0) {
                                // Page 1 hides the loading indicators and the empty view and
                                // passes firstPage true to setItems; any later page passes false.
                                if (1 == nPage) {
                                    hideLoading();
                                    if (emptyView.getVisibility() == View.VISIBLE) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                } else {
                                    firstPage = false;
                                }
                                currentPage = nPage;
                                adapter.setItems(playlists, firstPage);
                            } else if (1 == nPage) {
                                adapter.clear();
                                hideLoading();
                                if (emptyView.getVisibility() != View.VISIBLE) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                private Message fetchPage(Object... params) {
                    Context context = (Context) params[0];
                    Object listener = params[1];
                    int requestFrom = (Integer) params[2];
                    int page = (Integer) params[3];

                    Message message = Message.obtain();
                    message.arg1 = page;
                    // The what code defaults to -1 so that both catch blocks report failure; only
                    // a request that completes sets it to 1.
                    message.what = -1;
                    try {
                        PlaylistService logic = ServiceLocator.getPlaylistLogic();
                        List<PlaylistEntity> result;
                        // Because of short-circuiting, a requestFrom of 1 never calls
                        // consumePlaylistChange, so a pending change is consumed only on a
                        // requestFrom-2 load.
                        if (1 == requestFrom || PlaylistChangeTracker.consumePlaylistChange(context)) {
                            result = logic.listPlaylists(context, page, listener);
                        } else {
                            result = logic.listUserPlaylists(context, page, listener);
                        }

                        message.what = 1;
                        message.obj = result;
                    } catch (RequestException ex) {
                        message.obj = ex;
                    } catch (Throwable th) {
                        message.obj = th;
                    }
                    return message;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getApplicationContext(), MainTabPlaylistFragment.this, requestFrom, page);
        } else if (onLoaded != null) {
            onLoaded.run();
        }
    }

    @Override
    public final void onPlaylistMenuClick(final PlaylistEntity playlistEntity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.main_tab3_alert_message);
        dialogBuilder.setNeutralButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                AnalyticsTracker.getInstance().sendEvent("P_man", "slide_cancel", "cancel_playlist");

                new LoadingAsyncTask<Object, Object, Object>(getActivity(), true) {
                    @Override
                    protected final Object doInBackground(Object[] params) {
                        Context context = (Context) params[0];
                        PlaylistEntity pe = (PlaylistEntity) params[1];

                        Object result;
                        try {
                            // The task returns the service's result, or the RequestException
                            // itself; any other Throwable becomes null, and onPostExecute then
                            // ignores it without a message.
                            result = ServiceLocator.getPlaylistLogic().unfollowPlaylist(context, pe.lid());
                        } catch (RequestException ex) {
                            result = ex;
                        } catch (Throwable th) {
                            result = null;
                        }
                        return result;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        if (!detached) {
                            super.onPostExecute(result);
                            if (result instanceof RequestException) {
                                ((RequestException) result).showToast(getActivity().getApplicationContext());
                            } else if (result instanceof PlaylistEntity) {
                                PlaylistEntity resultEntity = (PlaylistEntity) result;
                                if (resultEntity != null) {
                                    reloadPage(1);
                                }
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getApplicationContext(), playlistEntity);
            }
        });
        dialogBuilder.show();
    }

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A load is triggered only once the list cannot scroll further down and scrolling has
            // stopped.
            if (!ViewCompat.canScrollVertically(recyclerView, 0) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // No load-more starts while another is running or while pull-to-refresh is
                // spinning.
                if (!loadingMore && !swipeRefreshLayout.isRefreshing()) {
                    loadingMore = true;

                    loadMoreLayout.showLoading();
                    // Pull-to-refresh is disabled so a reload can't replace the load-more task while
                    // it is still in flight.
                    swipeRefreshLayout.setEnabled(false);
                    // Load-more always uses requestFrom 1; its page is never 1, so while another
                    // task is in flight loadPage drops the call and runs this runnable at once.
                    loadPage(1, currentPage + 1, new Runnable() {
                        @Override
                        public final void run() {
                            // This runnable undoes the setup made above on every outcome, whether
                            // the load finished, was cancelled or was dropped.
                            loadingMore = false;

                            loadMoreLayout.hideLoading();
                            swipeRefreshLayout.setEnabled(true);
                        }
                    });
                }
            }
        }
    };

}
