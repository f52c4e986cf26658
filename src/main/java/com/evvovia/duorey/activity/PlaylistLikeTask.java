/*
 * Likes or unlikes a playlist off the main thread for PlaylistDetailActivity, then shows the
 * returned playlist in the detail list's header. doInBackground takes a Context, a boxed playlist
 * id and a boxed Boolean. It returns the RequestException itself, or an Object[] holding the
 * playlist and the liked flag, and onPostExecute branches on which type it gets.
 */
package com.evvovia.duorey.activity;

import android.content.Context;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.PlaylistService;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.PlaylistEntity;

/**
 * Like toggle. With liked true it calls likePlaylist, and with liked false it calls unlikePlaylist.
 * The event is sent only after the call returns.
 */
final class PlaylistLikeTask extends LoadingAsyncTask {

    final PlaylistDetailActivity activity;

    PlaylistLikeTask(PlaylistDetailActivity activity, Context context) {
        super(context, true);

        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        Object result;
        PlaylistEntity playlist = null;

        // The casts and unboxing run before the try, so params must be exactly {Context, Integer,
        // Boolean} in that order. A wrong type or a null box throws out of doInBackground instead
        // of becoming a result.
        Context context = (Context)params[0];
        int lid = (Integer)params[1];
        boolean liked = (Boolean)params[2];
        try {
            PlaylistService logic = ServiceLocator.getPlaylistLogic();
            if (liked) {
                playlist = logic.likePlaylist(context, lid);

                AnalyticsTracker.getInstance().sendEvent("P_man_de", "Click_man_de", "like");
            } else {
                playlist = logic.unlikePlaylist(context, lid);

                AnalyticsTracker.getInstance().sendEvent("P_man_de", "Click_man_de", "unlike");
            }
        } catch (RequestException ex) {
            // The exception is returned unwrapped so onPostExecute can tell it apart by type and
            // show its toast. Because sendEvent follows the service call, a failed call sends no
            // event.
            result = ex;
            return result;
        } catch (Throwable tx) {
            // Other failures give {null, liked}, and the header is left as it was.
            playlist = null;
        }

        // Reached on success and after a non-request failure. liked is echoed back so the header
        // gets the state that was asked for, e.g. {playlist, true} after a like.
        result = new Object[]{playlist, liked};
        return result;
    }

    protected final void onPostExecute(Object result) {
        // For a destroyed activity even super.onPostExecute is skipped, so no view of it is
        // touched.
        if (activity.isDestroyed()) {
            return;
        }

        // super.onPostExecute runs only for a non-null result, and before the outcome is handled.
        if (null != result) {
            super.onPostExecute(result);

            if (result instanceof RequestException) {
                ((RequestException) result).showToast(activity.getApplicationContext());
            } else if (result instanceof Object[]) {
                Object[] items = (Object[])result;
                PlaylistEntity playlist = (PlaylistEntity) items[0];
                boolean liked = (Boolean) items[1];

                // State kind 2. Unlike the follow task, this never sets dataChanged.
                if (null != playlist) {
                    activity.adapter.updateHeadItemState(playlist, 2, liked);
                }
            }
        }
    }

}
