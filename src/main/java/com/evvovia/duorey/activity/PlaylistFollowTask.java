/*
 * Runs a follow or unfollow request for one playlist in the background and applies the outcome to
 * PlaylistDetailActivity's header. doInBackground returns either the RequestException or a
 * {playlist, follow} pair. onPostExecute then shows a toast or updates the adapter's header and
 * sets dataChanged.
 */
package com.evvovia.duorey.activity;

import android.content.Context;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.common.PlaylistChangeTracker;
import com.evvovia.duorey.api.PlaylistService;
import com.evvovia.duorey.models.PlaylistEntity;

/**
 * Follow toggle. With follow true it calls followPlaylist and records a change. With follow
 * false it calls unfollowPlaylist and records an update. The result is either a RequestException
 * or {playlist, follow}.
 */
final class PlaylistFollowTask extends LoadingAsyncTask {

    final PlaylistDetailActivity activity;

    PlaylistFollowTask(PlaylistDetailActivity activity, Context context) {
        super(context, true);

        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        Object result;

        PlaylistEntity playlist = null;

        // params must be {Context, Integer lid, Boolean follow}, the order setFollowState passes.
        Context context = (Context)params[0];
        int lid = (Integer)params[1];
        boolean follow = (Boolean)params[2];

        try {
            PlaylistService logic = ServiceLocator.getPlaylistLogic();

            if (follow) {
                playlist = logic.followPlaylist(context, lid);
                PlaylistChangeTracker.recordPlaylistChange(context);

                AnalyticsTracker.getInstance().sendEvent("P_man_de", "Click_man_de", "feed");
            } else {
                playlist = logic.unfollowPlaylist(context, lid);
                PlaylistChangeTracker.recordPlaylistUpdate(context);

                AnalyticsTracker.getInstance().sendEvent("P_man_de", "Click_man_de", "unfeed");
            }
        } catch (RequestException ex) {
            result = ex;

            return result;
        } catch (Throwable tx) {
            // Other failures still produce a pair with a null playlist, so the header keeps its
            // old state.
            playlist = null;
        }

        result = new Object[]{playlist, follow};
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
            } else if (result instanceof Object[]) {
                Object[] items = (Object[])result;
                PlaylistEntity playlist = (PlaylistEntity) items[0];
                boolean following = (Boolean) items[1];

                // dataChanged is set even when playlist is null, so a failed non-request call
                // still reports a change.
                if (null != playlist) {
                    activity.adapter.updateHeadItemState(playlist, 1, following);
                }

                activity.dataChanged = true;
            }
        }
    }

}
