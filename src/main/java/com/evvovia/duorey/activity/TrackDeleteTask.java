/*
 * Deletes one track from a playlist in the background and removes its row from
 * PlaylistDetailActivity's list once the server confirms. The result is a Message: on success what
 * and arg1 are 1, and arg2 holds the row position. On failure what is -1, with obj set only for a
 * RequestException, which is shown as a toast.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.os.Message;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;

final class TrackDeleteTask extends LoadingAsyncTask {

    final PlaylistDetailActivity activity;

    TrackDeleteTask(PlaylistDetailActivity activity, Context context) {
        super(context, true);

        this.activity = activity;
    }

    /**
     * params must be {Context, Integer playlist id, Integer source id, Integer position}, the
     * order DeleteConfirmListener passes.
     */
    private static Message deleteTrackInBackground(Object... params) {
        Context context = (Context) params[0];
        int playlistId = (Integer) params[1];
        int sourceId = (Integer) params[2];
        int position = (Integer) params[3];

        Message msg = Message.obtain();
        // The position is recorded before the request, so it is available whatever the outcome.
        msg.arg2 = position;

        try {
            ServiceLocator.getPlaylistLogic().deleteTrack(context, playlistId, sourceId);
            msg.what = 1;
            msg.arg1 = 1;
        } catch (RequestException ex) {
            msg.what = -1;
            msg.obj = ex;
        } catch (Throwable tx) {
            // Non-request failures leave obj null, so onPostExecute shows nothing.
            msg.what = -1;
        }

        return msg;
    }

    protected final Object doInBackground(Object[] params) {
        return TrackDeleteTask.deleteTrackInBackground(params);
    }

    protected final void onPostExecute(Object result) {
        if (activity.isDestroyed()) {
            return;
        }

        Message msg = (Message)result;

        if (null != msg) {
            super.onPostExecute(msg);

            if (msg.what < 0) {
                Object data = null;
                if ((data = msg.obj) instanceof RequestException) {
                    ((RequestException) data).showToast(activity.getApplicationContext());
                }
            } else {
                boolean succeed = 1 == msg.arg1;
                int position = msg.arg2;

                if (succeed) {
                    activity.dataChanged = true;
                    // Removes by the position captured when the dialog opened.
                    activity.adapter.removeItem(position);
                }
            }
        }
    }
}
