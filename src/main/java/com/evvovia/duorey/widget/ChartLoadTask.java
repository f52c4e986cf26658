/*
 * Fetches the top chart's cover URL off the main thread through the session service. Back on the
 * main thread, it hands the URL to UniversalImageLoader for the given view, with a default
 * rectangle cover as placeholder.
 */
package com.evvovia.duorey.widget;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.image.UniversalImageLoader;

/**
 * Loads the top chart's cover (the art of its first song) into the Explore tab's chart entry.
 */
public class ChartLoadTask extends AsyncTask<Void, Void, String> {
    private final ImageView imageView;

    public ChartLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return ServiceLocator.getSessionLogic().getTopChartCover();
        } catch (RequestException e) {
            // A request failure becomes null, and onPostExecute then leaves the view's current
            // image as it is.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        // A null URL from the service is skipped the same way.
        if (url != null) {
            UniversalImageLoader.getInstance().displayImage(url, imageView, R.drawable.default_image_cover_rectangle_big);
        }
    }
}
