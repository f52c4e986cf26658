/*
 * Shows one playlist's header and tracks in a swipe-to-refresh list and turns the adapter's
 * callbacks into playback, follow, like, share, delete and navigation actions. Data arrives
 * through loader 0: loadPlaylist restarts PlaylistDetailPageLoader, and onLoadFinished unpacks its
 * Message into the adapter. Background work runs as AsyncTasks on the thread pool, and those tasks
 * check isDestroyed before touching the activity. Any change made here or on a child screen sets
 * dataChanged, and the caller gets RESULT_OK when this screen closes.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.ConnectionGuard;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.widget.LinearDividerItemDecoration;
import com.evvovia.duorey.widget.PlaylistCallback;
import com.evvovia.duorey.widget.PlaylistDetailAdapter;
import com.evvovia.duorey.widget.PlaylistDetailHeaderView;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;

import java.util.List;

public class PlaylistDetailActivity extends AbsPlayerStatusOnlyActivity
    implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, PlaylistCallback {

    static final String TAG = PlaylistDetailActivity.class.getSimpleName();

    /**
     * Packs the playlist under "extra_playlist_info", which onCreate requires, and merges any
     * caller extras such as "extra_playlist_from".
     */
    private static Intent createIntent(Context context, PlaylistEntity playlist, Bundle args) {
        Intent intent = new Intent(context, PlaylistDetailActivity.class);

        intent.putExtra("extra_playlist_info", playlist);
        if (null != args) {
            intent.putExtras(args);
        }

        return intent;
    }

    public static void startFromActivity(Activity activity, PlaylistEntity playlist, Bundle args,
                                         int requestCode) {
        activity.startActivityForResult(createIntent(activity.getApplicationContext(), playlist, args), requestCode);
    }

    public static void startFromFragment(Fragment fragment, PlaylistEntity playlist, Bundle args) {
        // Uses request code 0, so a result sent back to the fragment cannot be told apart by code.
        fragment.startActivityForResult(createIntent(fragment.getActivity().getApplicationContext(), playlist, args), 0);
    }

    /**
     * Always reloads from page 0 and uses restartLoader, so a refresh drops the running load
     * instead of reusing its cached result.
     */
    private void loadPlaylist() {
        this.page = 0;

        Bundle args = new Bundle();

        args.putInt("extra_playlist_id", this.playlist.lid());
        args.putInt("extra_page", this.page);
        getLoaderManager().restartLoader(0, args, PlaylistDetailActivity.this);
    }

    /**
     * Package-private so PlaylistFollowTask and TrackDeleteTask can set it; read by onBackPressed
     * and onOptionsItemSelected.
     */
    boolean dataChanged;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 9 comes from onAddTrackToPlaylist and 8 from onAddSongs. Only 8 reloads, because
        // that screen changes the track list.
        switch (requestCode) {
            case 9: // PlaylistAddedActivity
                if (RESULT_OK == resultCode) {
                    dataChanged = true;
                }
                break;
            case 8:
                if (RESULT_OK == resultCode) {
                    loadPlaylist();
                    dataChanged = true;
                }
                break;
            // The returned playlist only refreshes the header and title; the track list is not
            // reloaded.
            case 4:
                if (RESULT_OK == resultCode) {
                    dataChanged = true;
                    // Assumes data is present whenever the result is RESULT_OK.
                    PlaylistEntity playlist = data.getParcelableExtra("extra_playlist_info");
                    if (null != playlist) {
                        adapter.updateHeadItem(playlist);
                        setTitle(playlist.list_name());
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set on every back press, so a caller can rely on RESULT_CANCELED meaning
        // nothing changed.
        if (dataChanged) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The signed-in user's id goes to the adapter.
        int userid = (new LocalStorage()).loadUser().user_id();
        Bundle args = getIntent().getExtras();
        // The playlist extra must be present, or the next line fails.
        this.playlist = args.getParcelable("extra_playlist_info");
        setTitle(this.playlist.list_name());

        // Without this extra playlistFrom stays 0, and none of the source-specific analytics calls
        // below run.
        if (args.containsKey("extra_playlist_from")) {
            this.playlistFrom = args.getInt("extra_playlist_from", 0);
        }

        this.setContentView(R.layout.activity_playlist_detail);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.playlist_detail_list_swipeRefreshLayout);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.element);
        this.swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.playlist_detail_list_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        this.recyclerView.setLayoutManager(layoutManager);

        LinearDividerItemDecoration dividerItemDecoration = new LinearDividerItemDecoration(getResources(),
            R.drawable.listview_divider_small, true);

        dividerItemDecoration.setPaddingLeft(getResources(), R.dimen.playlist_detail_item_paddingLeft);
        this.recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter keeps the layout manager so onAddSongs can reach the header view at position
        // 0.
        this.adapter = new PlaylistDetailAdapter(getApplicationContext(), userid, this, layoutManager);
        this.recyclerView.setAdapter(this.adapter);

        this.loadPlaylist();

        // Analytics
        AnalyticsTracker.getInstance().sendEvent("P_man_de","in", "P_man_de_in");

        switch (this.playlistFrom) {
            case 1:
                AnalyticsTracker.trackManualOut();
                break;
            case 2:
                AnalyticsTracker.trackHotPlaylistOut();
                break;
            case 3:
                AnalyticsTracker.trackNewPlaylistOut();
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader needs the activity to get the application context and args for the playlist
        // id and page.
        return new PlaylistDetailPageLoader(this, getApplicationContext(), args);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        (new RequestCancelTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

        this.adapter.release();
        getLoaderManager().destroyLoader(0);
        // After these are cleared, callbacks arriving later must return on isDestroyed before
        // using adapter.
        this.recyclerView = null;
        this.adapter = null;

        // Analytics
        AnalyticsTracker.getInstance().sendEvent("P_man_de","out", "P_man_de_out");

        switch (this.playlistFrom) {
            case 1:
                AnalyticsTracker.trackManualOut();
                break;
            case 2:
                AnalyticsTracker.trackHotPlaylistOut();
                break;
            case 3:
                AnalyticsTracker.trackNewPlaylistOut();
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        Message msg = (Message) result;

        if (isDestroyed()) {
            return;
        }

        // The progress bar is visible only until the first result, so this swaps it for the list
        // exactly once.
        boolean never = ProgressBar.VISIBLE == progressBar.getVisibility();
        if (never) {
            progressBar.setVisibility(ProgressBar.GONE);
            this.swipeRefreshLayout.setVisibility(SwipeRefreshLayout.VISIBLE);
        }

        int flag = msg.what;
        Object data = msg.obj;

        if (this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }

        // Failures carry what -1. Only a RequestException shows a toast; other throwables are
        // dropped silently.
        if (flag <= 0) {
            if (data instanceof RequestException) {
                ((RequestException) data).showToast(getApplicationContext());
            }
        } else {
            List items = (List) data;

            // An empty result leaves page and the adapter untouched.
            if (null == items || 0 == items.size()) { // has no other data
                return;
            }

            int page = msg.arg1;
            // arg2 is 1 only when the loader put the PlaylistDetailEntity first, so index 0 can be
            // cast here without a check.
            boolean firstPage = 1 == msg.arg2;

            if (firstPage) {
                // Runs before setItems so the adapter already knows the playing row when it
                // rebinds.
                updatePlayingState(((PlaylistDetailEntity) items.get(0)).playlist().lid());

                BaseEntity base = (BaseEntity) items.get(0);
                if (base instanceof PlaylistDetailEntity) {
                    this.playlist = ((PlaylistDetailEntity) base).playlist();
                }
            }

            this.page = page;
            this.adapter.setItems(items, firstPage);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ; // nothing to do
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (this.dataChanged) {
                setResult(RESULT_OK);
            }
            finish();
        }

        // Returns true for every item, so no menu selection falls through to the framework.
        return true;
    }

    @Override
    public void onRefresh() {
        this.loadPlaylist();
    }

    @Override
    protected void onStart() {
        // Called before super.onStart so the playing row is set before the screen shows; lid 0 is
        // used until the adapter has a playlist.
        final PlaylistDetailAdapter adapter = this.adapter;

        updatePlayingState(null == adapter.playlist ? 0 : adapter.playlist.lid());
        super.onStart();
    }

    PlaylistDetailAdapter adapter;
    private PlaylistEntity playlist;
    private int page;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int playlistFrom;



    /**
     * Marks the playing row only when the player's queue came from this playlist: its source is
     * the playlist or a playlist item, and its second id equals playlistId.
     */
    private void updatePlayingState(long playlistId) {
        try {
            ILPlayerClient client = PlayerProxy.getLPlayerClient();

            final int from = client.getFrom();
            final long fromId = client.getSecondId();

            if ((TrackFrom.TRACK_FROM_PLAYLIST == from || TrackFrom.TRACK_FROM_PLAYLIST_ITEM == from) && playlistId == fromId) {
                int trackIndex = client.getTrackIndex();
                int playerStatus = client.getClientStatus();

                // A single-track play (TRACK_FROM_PLAYLIST_ITEM) never counts as active, nor do
                // the two excluded player statuses.
                final boolean playerActive = (TrackFrom.TRACK_FROM_PLAYLIST == from)
                    && (6 != playerStatus)
                    && (2 != playerStatus);

                PlaylistDetailAdapter adapter = this.adapter;

                adapter.playerActive = playerActive;
                // Adds 1 because adapter position 0 is the header. For example, track index 2
                // selects row 3.
                adapter.selectedPosition = trackIndex + 1;
            }
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public final void onAddSongs() {
        // findViewByPosition returns null when the header is scrolled off screen, and that counts
        // as not following.
        PlaylistDetailHeaderView headerView = (PlaylistDetailHeaderView)this.adapter.layoutManager.findViewByPosition(0);
        boolean following = null != headerView && headerView.getFollowStatus();

        if (following) {
            AnalyticsTracker.getInstance().sendEvent("P_man_de","slide_man_de", "add");

            // Uses the playlist from the launch intent, not the copy refreshed by onLoadFinished.
            PlaylistEntity playlist = this.getIntent().getParcelableExtra("extra_playlist_info");
            SearchSongActivity.start(this, playlist, 8);
        } else {
            Toast.makeText(this.context, R.string.playlist_detail_toast_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void setFollowState(int lid, boolean follow) {
        (new PlaylistFollowTask(this, this.context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            getApplicationContext(), lid, follow);
    }

    @Override
    public final void onSharePlaylist(PlaylistEntity playlist) {
        (new PlaylistShareTask(this, this.context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist.lid());
    }

    @Override
    public final void onDeleteTrack(PlaylistEntity playlist, TrackInfoOfPlaylistEntity trackInfo, int position) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(R.string.playlist_detail_alert_message);
        alert.setNeutralButton(R.string.app_cancel, new DeleteCancelListener(this));

        // The position travels with the request so the row is removed only after the server
        // confirms.
        alert.setPositiveButton(R.string.app_ok, new DeleteConfirmListener(this, playlist, trackInfo, position));
        alert.show();
    }

    @Override
    public final void onPlayTracks(PlaylistEntity playlist, List<DuoreyTrack> tracks, int position, boolean playNow) {
        // Nothing happens unless the inherited context field is an Activity, since ConnectionGuard
        // needs one.
        if (this.context instanceof Activity) {
            (new ConnectionGuard((Activity)this.context)).checkNetwork(
                new PlayCheckCallback(this, playlist, tracks, position, playNow));
        }
    }

    @Override
    public final void onAddTrackToPlaylist(TrackInfoOfPlaylistEntity trackInfo) {
        PlaylistAddedActivity.start(this, trackInfo.track(), 9);
    }

    @Override
    public final void onUserSelected(UserEntity user) {
        ProfileActivity.start(this, user);
    }

    @Override
    public final void pausePlayback() {
        try {
            PlayerProxy.getLPlayerClient().pause();
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public final void setLikeState(int lid, boolean like) {
        (new PlaylistLikeTask(this, this.context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            getApplicationContext(), lid, like);
    }

    @Override
    public final void onEditPlaylist(PlaylistEntity playlist) {
        AnalyticsTracker.getInstance().sendEvent("P_man_de","double_click_man_de", "view/edit");

        PlaylistInfoActivity.start(this, playlist);
    }

    @Override
    public final void onShareTrack(TrackInfoOfPlaylistEntity trackInfo) {
        (new TrackShareTask(this, this.context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            trackInfo.getTrackId());
    }

    @Override
    public final void onShowFollowers(PlaylistEntity playlist) {
        AnalyticsTracker.getInstance().sendEvent("P_man_de","Click_man_de", "feeder");

        Bundle args = new Bundle();
        args.putInt("extra_playlist_id", playlist.lid());
        // The followers and likers screens differ only in the mode number passed.
        FollowerOrLikerActivity.start(PlaylistDetailActivity.this, 3, args);
    }

    @Override
    public final void onShowLikers(PlaylistEntity playlist) {
        AnalyticsTracker.getInstance().sendEvent("P_man_de","Click_man_de", "liker");

        Bundle args = new Bundle();
        args.putInt("extra_playlist_id", playlist.lid());
        FollowerOrLikerActivity.start(PlaylistDetailActivity.this, 4, args);
    }

    /**
     * Posts the playlist's play count in the background. All failures are swallowed and the result
     * is always null.
     */
    static final class PlayCountPostTask extends AsyncTask {

        final PlaylistDetailActivity activity;

        PlayCountPostTask(PlaylistDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * params must be {Context, PlaylistEntity}.
         */
        protected final Object doInBackground(Object[] params) {
            Context context = (Context) params[0];
            PlaylistEntity playlist = (PlaylistEntity) params[1];

            try {
                ServiceLocator.getPlaylistLogic().postPlayCount(context, playlist);
            } catch (RequestException ex) {
            } catch (Throwable tx) {
            }

            return null;
        }
    }

    /**
     * Cancels the playlist requests registered for params[0], the receiver passed by onDestroy.
     */
    static final class RequestCancelTask extends AsyncTask {

        final PlaylistDetailActivity activity;

        RequestCancelTask(PlaylistDetailActivity activity) {
            this.activity = activity;
        }

        protected final Object doInBackground(Object[] params) {
            Object receiver = params[0];
            ServiceLocator.getPlaylistLogic().cancelRequests(receiver);

            return null;
        }
    }

    static final class DeleteCancelListener implements DialogInterface.OnClickListener {

        final PlaylistDetailActivity activity;

        DeleteCancelListener(PlaylistDetailActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class DeleteConfirmListener implements DialogInterface.OnClickListener {

        final PlaylistDetailActivity activity;
        final PlaylistEntity playlist;
        final TrackInfoOfPlaylistEntity track;
        final int position;

        DeleteConfirmListener(PlaylistDetailActivity activity, PlaylistEntity playlist, TrackInfoOfPlaylistEntity track, int position) {
            this.activity = activity;
            this.playlist = playlist;
            this.track = track;
            this.position = position;
        }

        /**
         * Arguments go in the order TrackDeleteTask reads them: context, playlist id, track sid,
         * position.
         */
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            AnalyticsTracker.getInstance().sendEvent("P_man_de", "slide_man_de", "delete");

            (new TrackDeleteTask(activity, activity.context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                activity.getApplicationContext(), playlist.lid(), track.track().sid(), position);
        }
    }

    static final class PlaylistShareTask extends LoadingAsyncTask {

        final PlaylistDetailActivity activity;

        PlaylistShareTask(PlaylistDetailActivity activity, Context context) {
            super(context, true);

            this.activity = activity;
        }

        /**
         * Returns the share text, or the RequestException as a value so onPostExecute can report
         * it on the main thread.
         */
        protected final Object doInBackground(Object[] params) {
            Object result;

            try {
                int lid = (Integer) params[0];
                result = ServiceLocator.getSessionLogic().getPlaylistShareText(lid);
            } catch (RequestException ex) {
                result = ex;
            }

            return result;
        }

        protected final void onPostExecute(Object result) {
            if (activity.isDestroyed()) {
                return;
            }

            // A null result skips both super.onPostExecute and the share sheet.
            if (null != result) {
                super.onPostExecute(result);

                if (result instanceof RequestException) {
                    ((RequestException) result).showToast(activity.getApplicationContext());
                } else {
                    // The text goes out as plain text through the system chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(result));

                    activity.startActivity(Intent.createChooser(shareIntent, "Shared"));
                }
            }
        }


    }

    static final class TrackShareTask extends LoadingAsyncTask {

        final PlaylistDetailActivity activity;

        TrackShareTask(PlaylistDetailActivity activity, Context context) {
            super(context, true);

            this.activity = activity;
        }

        /**
         * params[0] must be a Long, which onShareTrack supplies by boxing getTrackId().
         */
        protected final Object doInBackground(Object[] params) {
            Object result;
            try {
                long trackId = (Long) params[0];
                result = ServiceLocator.getSessionLogic().getTrackShareText(trackId);
            } catch (RequestException ex) {
                result = ex;
            }

            return result;
        }

        protected final void onPostExecute(Object result) {
            if (activity.isDestroyed()) {
                return;
            }

            if (null != result) {
                super.onPostExecute(result);

                if (result instanceof RequestException) {
                    ((RequestException) result).showToast(activity.getApplicationContext());
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(result));

                    activity.startActivity(Intent.createChooser(shareIntent, "Shared"));
                }
            }
        }

    }

    static final class PlayCheckCallback implements ResultCallback {

        final PlaylistDetailActivity activity;
        final PlaylistEntity playlist;
        final List tracks;
        final int position;
        final boolean playNow;

        PlayCheckCallback(PlaylistDetailActivity activity, PlaylistEntity playlist, List tracks, int position, boolean playNow) {
            this.activity = activity;
            this.playlist = playlist;
            this.tracks = tracks;
            this.position = position;
            this.playNow = playNow;
        }

        /**
         * When allow is false, nothing is played and no play count is posted.
         */
        public final void onResult(boolean allow) {
            if (allow) {
                int from;

                // playNow tags the queue as a playlist item, and otherwise as the playlist.
                // updatePlayingState treats only the playlist as active.
                if (playNow) {
                    from = TrackFrom.TRACK_FROM_PLAYLIST_ITEM;

                    AnalyticsTracker.getInstance().sendEvent("P_man_de", "Click_man_de", "play_one");
                } else {
                    from = TrackFrom.TRACK_FROM_PLAYLIST;

                    AnalyticsTracker.getInstance().sendEvent("P_man_de", "Click_man_de", "play_all");
                }

                (new PlayCountPostTask(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.getApplicationContext(), this.playlist);
                try {
                    // Passing playlist.lid() as the second id is what updatePlayingState later
                    // compares to recognise this playlist's queue.
                    PlayerProxy.getTracksClient()
                        .addTracksAndPlay((DuoreyTrack[]) tracks.toArray(new DuoreyTrack[tracks.size()]), this.position, from, playlist.lid());
                } catch (IllegalStateException ex) {
                }
            }
        }
    }
}
