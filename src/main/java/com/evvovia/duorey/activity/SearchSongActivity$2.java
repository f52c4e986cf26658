package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.SongEntity;

/**
 * Adds the chosen song to the activity's playlist.
 */
final class SearchSongActivity$2 extends LoadingAsyncTask {

    final SearchSongActivity activity;
    final SongEntity entity;

    SearchSongActivity$2(SearchSongActivity activity, Context context, SongEntity song) {
        super(context, true);
        this.activity = activity;
        entity = song;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Message msg = new Message();
        try {
            ServiceLocator.getPlaylistLogic().addSong(activity.getApplicationContext(), entity, activity.playlistEntity);
            // 1 marks success; -1 marks failure and carries the RequestException in obj.
            msg.what = 1;
            msg.obj = true;
        } catch (RequestException e) {
            msg.what = -1;
            msg.obj = e;
        }
        return msg;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (activity.isDestroyed()) {
            return;
        }
        Message msg = (Message) o;
        switch (msg.what) {
            // Any code other than -1 counts as success: toast, RESULT_OK, then close.
            default:
                Toast.makeText(context, activity.getString(R.string.playlist_added_message_success), Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case -1:
                ((RequestException) msg.obj).showToast(context);
                break;
        }
    }
}
