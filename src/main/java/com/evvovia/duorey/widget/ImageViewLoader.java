/*
 * Declares a callback that shows the image at a URL in an ImageView.
 */
package com.evvovia.duorey.widget;

import android.widget.ImageView;

public interface ImageViewLoader {
    public void loadImage(ImageView view, String url);
}
