package com.evvovia.duorey.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.models.PlaylistEntity;

/**
 * Saves the playlist in the background. All failures are swallowed and the result is always null.
 */
final class PlaylistDetailActivity$2 extends AsyncTask {

    final PlaylistDetailActivity activity;

    PlaylistDetailActivity$2(PlaylistDetailActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        PlaylistEntity playlist = (PlaylistEntity) params[1];

        try {
            ServiceLocator.getPlaylistLogic().savePlaylist(context, playlist);
        } catch (RequestException ex) {
        } catch (Throwable tx) {
        }

        return null;
    }
}
