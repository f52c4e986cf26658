/*
 * Runs the playlist update request in the background behind a loading dialog and reports to
 * PlaylistInfoActivity. sendUpdateRequest packs the outcome into a Message used as a plain result
 * holder: what 1 with the returned entity array, or -1 with the thrown exception. onPostExecute
 * clears the activity's saving flag and either finishes it with the updated playlist or shows an
 * error toast.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.api.PlaylistInfoParams;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;

final class PlaylistUpdateTask extends LoadingAsyncTask {
    final PlaylistInfoActivity activity;

    PlaylistUpdateTask(PlaylistInfoActivity activity, Context context) {
        super(context, true);

        this.activity = activity;
    }

    private Message sendUpdateRequest(PlaylistInfoParams... queries) {
        Context context = this.context;
        // Only the first query is sent.
        PlaylistInfoParams query = queries[0];
        Message message = Message.obtain();
        try {
            BaseEntity[] returns = ServiceLocator.getPlaylistLogic().updatePlaylist(context, query);
            message.what = 1;
            message.obj = returns;
        } catch (RequestException e) {
            message.what = -1;
            message.obj = e;
        } catch (Throwable t) {
            message.what = -1;
            message.obj = t;
        }
        return message;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendUpdateRequest((PlaylistInfoParams[]) params);
    }

    @Override
    protected final void onPostExecute(Object resultObj) {
        Message result = (Message) resultObj;
        // Dismisses the loading dialog, which would otherwise stay up after a failure.
        super.onPostExecute(resultObj);
        // After the dialog is dismissed, a destroyed activity is left untouched.
        if (activity.isDestroyed()) {
            return;
        }

        // Cleared before branching so that a failed save can be retried with another done tap.
        activity.saving = false;

        switch (result.what) {
            case 1:
                // success
                PlaylistEntity playlist = (PlaylistEntity) ((BaseEntity[]) result.obj)[1];
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_playlist_info", playlist);
                activity.finishWithResult(Activity.RESULT_OK, bundle);
                break;

            default:
                Object obj = result.obj;

                // A RequestException shows its own toast; any other throwable shows the generic
                // update error.
                if (obj instanceof RequestException) {
                    RequestException e = (RequestException) obj;
                    e.showToast(activity.getApplicationContext());
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.playlist_info_error_for_updating,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
