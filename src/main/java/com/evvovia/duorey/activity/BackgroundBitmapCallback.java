/*
 * Shows a newly loaded background bitmap in the profile editor, or only an error toast when the
 * load produced no bitmap.
 */
package com.evvovia.duorey.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BitmapCallback;

final class BackgroundBitmapCallback implements BitmapCallback {
    final ProfileInfoActivity activity;

    BackgroundBitmapCallback(ProfileInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(String uri, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(activity.context, R.string.profile_info_bitmap_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The tag carries the uri to ProfileInfoActivity's done action, which sends it as the
        // background; a failed load keeps the previous tag.
        activity.backgroundImage.setTag(uri);
        activity.backgroundImage.setImageBitmap(bitmap);
    }
}
