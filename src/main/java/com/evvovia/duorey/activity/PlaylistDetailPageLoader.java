/*
 * Loads one page of a playlist's details off the main thread and packs the outcome into a Message
 * for PlaylistDetailActivity.onLoadFinished. On success what is 1, arg1 is the page, and obj is a
 * list that starts with the PlaylistDetailEntity (arg2 1) when the response has a playlist,
 * followed by the tracks. Any failure gives what -1 with the throwable in obj.
 */
package com.evvovia.duorey.activity;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;

import java.util.ArrayList;
import java.util.List;

final class PlaylistDetailPageLoader extends AsyncTaskLoader {

    final PlaylistDetailActivity activity;
    final Bundle args;

    PlaylistDetailPageLoader(PlaylistDetailActivity activity, Context context, Bundle args) {
        super(context);

        this.activity = activity;
        this.args = args;
    }

    private Message buildResultMessage() {
        Context context = activity.getApplicationContext();

        int playlistId = args.getInt("extra_playlist_id");
        // Defaults to 1 when the key is missing, but loadPlaylist always supplies 0.
        int page = args.getInt("extra_page", 1);

        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = page;

        try {
            List results = null;
            PlaylistDetailEntity data = ServiceLocator.getPlaylistLogic().getPlaylistDetail(context, playlistId, page);
            ArrayList<TrackInfoOfPlaylistEntity> items = data.track_info_list();

            // A null track list counts as 0, so addAll below is skipped.
            int itemsCount = (null != items && 0 != items.size()) ? items.size() : 0;
            if (null != data.playlist()) {
                // Reserves one extra slot for the header. For example, a playlist and 5 tracks
                // give a 6-item list with arg2 1.
                results = new ArrayList(itemsCount + 1);
                results.add(data);

                msg.arg2 = 1;
            } else {
                // Without a playlist, arg2 is left at 0 and the activity treats the list as a
                // later page.
                results = new ArrayList(itemsCount);
            }

            if (itemsCount > 0) {
                results.addAll(items);
            }

            msg.obj = results;
        } catch (RequestException ex) {
            msg.what = -1;
            msg.obj = ex;
        } catch (Throwable tx) {
            msg.what = -1;
            msg.obj = tx;
        }

        return msg;
    }

    public final Object loadInBackground() {
        return buildResultMessage();
    }

    protected final void onStartLoading() {
        // Forces a fresh fetch on every start; results are not cached in the loader.
        forceLoad();
    }
}
