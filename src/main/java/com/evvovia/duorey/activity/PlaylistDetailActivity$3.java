package com.evvovia.duorey.activity;

import android.os.AsyncTask;

import com.evvovia.duorey.api.impl.ServiceLocator;

/**
 * params[0] is the receiver whose requests are cancelled. onDestroy passes the activity itself.
 */
final class PlaylistDetailActivity$3 extends AsyncTask {

    final PlaylistDetailActivity activity;

    PlaylistDetailActivity$3(PlaylistDetailActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        Object receiver = params[0];
        ServiceLocator.getPlaylistLogic().cancelRequests(receiver);

        return null;
    }
}
