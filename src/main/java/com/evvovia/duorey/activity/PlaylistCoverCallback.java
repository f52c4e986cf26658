/*
 * Shows a newly loaded cover bitmap in the playlist editor, or only an error toast when the load
 * produced no bitmap.
 */
package com.evvovia.duorey.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BitmapCallback;

final class PlaylistCoverCallback implements BitmapCallback {
    final PlaylistInfoActivity activity;

    PlaylistCoverCallback(PlaylistInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(String uri, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(activity.context, R.string.profile_info_bitmap_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-blank coverUrl alone makes the done action send an update, even if name and
        // description are unchanged.
        activity.coverUrl = uri;
        activity.coverImage.setImageBitmap(bitmap);
    }
}
