/*
 * Callback that receives a loaded bitmap, or null on failure, together with its source path.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(String path, Bitmap bitmap);
}
