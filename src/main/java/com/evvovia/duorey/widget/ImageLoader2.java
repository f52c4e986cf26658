package com.evvovia.duorey.widget;

import android.widget.ImageView;

/**
 * Loads the image at url into the given ImageView.
 */
public interface ImageLoader2 {
    public void loadImage(ImageView view, String url);
}
