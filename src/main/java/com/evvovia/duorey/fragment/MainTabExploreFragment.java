/*
 * Shows the explore tab, with top, hot and new playlist sections, a chart section,
 * pull-to-refresh, a progress bar and a content layout that is hidden until a load succeeds.
 * onViewCreated connects each section's clicks to the activity they open and to an analytics
 * event, starts the chart image task and runs the first home-playlist load. loadData does the
 * fetch on the thread pool and hands back a Message, whose what code tells onPostExecute whether
 * to fill the sections or show the error. loadTask keeps the latest load so that onDestroyView can
 * cancel it.
 */
package com.evvovia.duorey.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.activity.AbsLogicActivity;
import com.evvovia.duorey.activity.MorePlaylistActivity;
import com.evvovia.duorey.activity.PlaylistDetailActivity;
import com.evvovia.duorey.activity.TopChartActivity;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.widget.ChartLoadTask;
import com.evvovia.duorey.widget.MainChartLayoutView;
import com.evvovia.duorey.widget.MainHotLayoutView;
import com.evvovia.duorey.widget.MainNewLayoutView;
import com.evvovia.duorey.widget.MainTopLayoutView;
import com.evvovia.duorey.widget.PlaylistSelectionListener;
import com.evvovia.duorey.widget.PlaylistSectionListener;
import com.evvovia.duorey.widget.SimpleActionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabExploreFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(viewId = R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;

    @BindView(viewId = R.id.mainTopLayoutView)
    MainTopLayoutView topLayoutView;

    @BindView(viewId = R.id.mainHotLayoutView)
    MainHotLayoutView hotLayoutView;

    @BindView(viewId = R.id.mainNewLayoutView)
    MainNewLayoutView newLayoutView;

    @BindView(viewId = R.id.mainChartLayoutView)
    private MainChartLayoutView chartLayoutView;

    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;

    @BindView(viewId = R.id.linearLayout)
    LinearLayout contentLayout;

    /**
     * Holds only the most recent load, because each loadData call overwrites it; onDestroyView
     * cancels whatever it still holds.
     */
    private AsyncTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.element);
        refreshLayout.setOnRefreshListener(this);
        // Top-section clicks open the detail screen with "extra_playlist_from" set to 0 and
        // request code 0, the same arguments the hot and new sections use.
        topLayoutView.setCallback(new PlaylistSelectionListener() {
            @Override
            public final void onPlaylistSelected(PlaylistEntity entity) {
                Bundle args = new Bundle();
                args.putInt("extra_playlist_from", 0);
                PlaylistDetailActivity.startFromActivity(getActivity(), entity, args, 0);
                AnalyticsTracker.getInstance().sendEvent("T_in_top", "Click_top", "top_playlist");
            }
        });
        hotLayoutView.setCallback(new PlaylistSectionListener() {
            @Override
            public final void onMoreClick() {
                // The hot section's "more" click passes 1 to MorePlaylistActivity, while the new
                // section passes 2; the cast needs the host activity to be an AbsLogicActivity.
                MorePlaylistActivity.startFromActivity((AbsLogicActivity) getActivity(), 1);
                AnalyticsTracker.getInstance().sendEvent("T_in_hot_playlist", "Click_hot_more", "hot_playlist_more");
            }

            @Override
            public final void onPlaylistClick(PlaylistEntity entity) {
                // A click that arrives with no entity is ignored, so no screen opens and no event
                // is sent.
                if (entity != null) {
                    Bundle args = new Bundle();
                    args.putInt("extra_playlist_from", 0);
                    PlaylistDetailActivity.startFromActivity(getActivity(), entity, args, 0);
                    AnalyticsTracker.getInstance().sendEvent("T_in_hot_playlist", "Click_hot", "hot_playlist");
                }
            }
        });
        newLayoutView.setCallback(new PlaylistSectionListener() {
            @Override
            public final void onMoreClick() {
                MorePlaylistActivity.startFromActivity((AbsLogicActivity) getActivity(), 2);
                AnalyticsTracker.getInstance().sendEvent("T_in_new_playlist", "Click_new_more", "new_playlist_more");
            }

            @Override
            public final void onPlaylistClick(PlaylistEntity entity) {
                if (entity != null) {
                    Bundle args = new Bundle();
                    args.putInt("extra_playlist_from", 0);
                    PlaylistDetailActivity.startFromActivity(getActivity(), entity, args, 0);
                    AnalyticsTracker.getInstance().sendEvent("T_in_new_playlist", "Click_new", "new_playlist");
                }
            }
        });
        chartLayoutView.setCallBack(new SimpleActionListener() {
            @Override
            public final void onAction() {
                TopChartActivity.start((AbsLogicActivity) getActivity());
            }
        });
        // The chart image loads in its own task, separate from loadTask, so refreshing the list
        // never reloads it.
        new ChartLoadTask(chartLayoutView.chartImage).execute();
        // The first load passes true and a pull-to-refresh passes false; doInBackground forwards
        // the flag to getHomePlaylists as params[0].
        loadData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    private void loadData(boolean isFirstVisit) {
        loadTask = new LoadingAsyncTask<Boolean, Object, Message>(tabContext, false) {
            @Override
            protected final Message doInBackground(Boolean[] params) {
                Message message = new Message();
                try {
                    Map<String, List<PlaylistEntity>> result = ServiceLocator.getSessionLogic().getHomePlaylists(params[0].booleanValue());
                    // A what of 1 marks success, with the playlist map in obj.
                    message.what = 1; message.obj = result;
                } catch (Exception ex) {
                    // Every exception is caught and handed back as obj with a what of -1, so
                    // onPostExecute always receives a Message.
                    message.what = -1; message.obj = ex;
                }

                return message;
            }

            @Override
            protected final void onPostExecute(Message message) {
                super.onPostExecute(message);
                // Once the fragment is detached, the result is dropped without touching any view.
                if (!detached) {
                    // The refresh spinner and the progress bar are both cleared whether the load
                    // succeeded or failed.
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);

                    switch (message.what) {
                        case -1:
                            // Only a RequestException shows a toast, so any other failure ends the
                            // spinners silently.
                            if (message.obj instanceof RequestException) {
                                ((RequestException) message.obj).showToast(context);
                            }
                            break;
                        default:
                            // The cast requires the service's map to be a HashMap, and each
                            // section reads its list under the "top", "hot" or "new" key; a key
                            // that is missing hands null to that section's setDatas.
                            HashMap<String, List<PlaylistEntity>> homePlaylist = (HashMap<String, List<PlaylistEntity>>) message.obj;
                            topLayoutView.setDatas(homePlaylist.get("top"));
                            hotLayoutView.setDatas(homePlaylist.get("hot"));
                            newLayoutView.setDatas(homePlaylist.get("new"));
                            // The content is shown only on success, so a failed first load leaves
                            // it hidden until a later refresh succeeds.
                            contentLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isFirstVisit);
    }
}
