/*
 * Loads album art on a background thread and then puts it into an already posted player
 * notification. The notification is held only weakly. If it has been collected, or the bitmap is
 * missing or recycled, nothing changes. Otherwise the art replaces the image view and the
 * notification is re-posted under id 12, the id PlayerNotification uses, so it updates in place.
 */
package com.evvovia.duorey.common;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.evvovia.duorey.R;
import com.evvovia.duorey.image.UniversalImageLoader;

import java.lang.ref.WeakReference;

final class NotificationArtTask extends AsyncTask {

    private WeakReference<Notification> notificationRef;
    private NotificationManagerCompat notificationManager;

    private String artUrl;

    NotificationArtTask(NotificationManagerCompat notificationManager,
                        Notification notification,
                        String artUrl) {
        this.notificationManager = notificationManager;
        this.notificationRef = new WeakReference<>(notification);
        this.artUrl = artUrl;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return UniversalImageLoader.getInstance().loadBitmap(artUrl);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (notificationRef == null) {
            return;
        }

        Notification notification = notificationRef.get();
        if (notification == null) {
            return;
        }

        notification.contentView.setImageViewBitmap(R.id.imageView, bitmap);
        // The expanded view is updated only above API 16, although PlayerNotification sets it from
        // API 16. On API 16 the expanded layout keeps its default cover.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView.setImageViewBitmap(R.id.imageView, bitmap);
        }
        notificationManager.notify(12, notification);
    }

}
