package com.evvovia.duorey.activity;

import android.content.Context;
import android.content.Intent;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;

/**
 * Fetches share text for a track and opens a plain-text share chooser.
 */
final class PlaylistDetailActivity$10 extends LoadingAsyncTask {

    final PlaylistDetailActivity activity;

    PlaylistDetailActivity$10(PlaylistDetailActivity activity, Context context) {
        super(context, true);

        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        Object result;
        try {
            // params[0] must be a boxed Long, or the cast fails.
            long trackId = (Long) params[0];
            result = ServiceLocator.getSessionLogic().getTrackShareText(trackId);
        } catch (RequestException ex) {
            result = ex;
        }

        return result;
    }

    protected final void onPostExecute(Object result) {
        // Results arriving after destroy are dropped.
        if (activity.isDestroyed()) {
            return;
        }

        // A null result skips super.onPostExecute and shows nothing.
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
