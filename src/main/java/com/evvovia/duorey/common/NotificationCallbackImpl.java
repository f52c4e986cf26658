/*
 * Builds and posts the player's ongoing notification for a track, with custom collapsed and
 * expanded layouts whose buttons send control intents to LPlayerService, and fills in the album
 * art afterwards. onStartForeground reads the track and client status from the bundle and calls
 * buildNotification, which gets its views from the two RemoteViews builders. Each build also
 * starts a LoadImageTask, which fetches the cover from a disk cache or the network and re-posts
 * the same Notification object under the same id. mLoadImageTask holds the latest task, so a newer
 * build cancels the older one.
 */
package com.evvovia.duorey.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.evvovia.duorey.R;
import com.evvovia.duorey.activity.LauncherActivity;
import com.evvovia.duorey.network.BitmapDiskCache;
import com.evvovia.duorey.network.Requestor;

import java.lang.ref.WeakReference;

import org.obmevo.lplayer.NotificationCallback;
import org.obmevo.lplayer.app.LPlayerService;
import org.obmevo.lplayer.media.Track;

public class NotificationCallbackImpl implements NotificationCallback {

    private static final String TAG = NotificationCallbackImpl.class.getSimpleName();

    /**
     * Fixed id for every post and update, so each notify replaces the single notification instead
     * of adding another.
     */
    private static final int NOTIFY_ID = 12;

    private Context mContext;

    private NotificationManagerCompat mNotificationManagerCompat;

    /**
     * The most recently started art load; it is the only one the next build can cancel.
     */
    private LoadImageTask mLoadImageTask;

    public NotificationCallbackImpl(Context context) {
        mContext = context;
        mNotificationManagerCompat = NotificationManagerCompat.from(mContext);
    }

    @Override
    public int onStartForeground(Service service, Bundle bundle, int lastNotifyId) {
        Track track = bundle.getParcelable("key_track");
        int clientState = bundle.getInt("key_client_status");

        Notification notification = buildNotification(track, clientState);

        if (lastNotifyId == 0) {
            service.startForeground(NOTIFY_ID, notification);
        } else {
            mNotificationManagerCompat.notify(NOTIFY_ID, notification);
        }

        return NOTIFY_ID;
    }

    private Notification buildNotification(Track track, int clientState) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        builder.setSmallIcon(R.drawable.icon_notification_logo);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        Intent activityIntent = new Intent(mContext, LauncherActivity.class);
        // Request code 0 keeps this activity intent apart from the service intents, which use
        // codes 1 to 5.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // The custom layouts replace the builder's standard content; the expanded view is set from
        // JELLY_BEAN on.
        notification.contentView = getDefaultRemoteViews(track, clientState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = getBigRemoteViews(track, clientState);
        }

        // Starts with the default cover; the task reposts this same Notification object once the
        // art is loaded. An older load still running is cancelled, so it can't repost an outdated
        // notification over this one.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask(mNotificationManagerCompat, notification, track.getAlbumIconUrl());
        mLoadImageTask.execute();

        return notification;
    }

    /**
     * Collapsed layout: track and artist text, the default cover until LoadImageTask replaces it,
     * and the previous, play-or-pause and next buttons.
     */
    private RemoteViews getDefaultRemoteViews(Track track, int clientState) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_default);
        remoteViews.setTextViewText(R.id.trackName, track.getTrackName());
        remoteViews.setTextViewText(R.id.artistName, track.getArtistName());
        remoteViews.setImageViewResource(R.id.imageView, R.drawable.default_image_cover_square_small);

        //Button Previous
        Intent previousIntent = new Intent(mContext, LPlayerService.class);
        previousIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        previousIntent.putExtra("key_cmd", 19);
        // Each button uses its own request code because the intents differ only in their extras,
        // which PendingIntent matching ignores. With a shared code, FLAG_UPDATE_CURRENT would make
        // every button send whichever command was written last.
        PendingIntent previousPendingIntent = PendingIntent.getService(mContext, 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.previous, previousPendingIntent);

        // Button PlayPause
        switch (clientState) {
            case 1:
            case 4:
                remoteViews.setImageViewResource(R.id.playpause, R.drawable.player_pause_normal);
                Intent pauseIntent = new Intent(mContext, LPlayerService.class);
                pauseIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                pauseIntent.putExtra("key_cmd", 5);
                PendingIntent pausePendingIntent = PendingIntent.getService(mContext, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.playpause, pausePendingIntent);
                break;
            default:
                remoteViews.setImageViewResource(R.id.playpause, R.drawable.player_play_normal);
                Intent playIntent = new Intent(mContext, LPlayerService.class);
                playIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                playIntent.putExtra("key_cmd", 4);
                PendingIntent playPendingIntent = PendingIntent.getService(mContext, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.playpause, playPendingIntent);
                break;
        }

        //Button Next
        Intent nextIntent = new Intent(mContext, LPlayerService.class);
        nextIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        nextIntent.putExtra("key_cmd", 18);
        PendingIntent nextPendingIntent = PendingIntent.getService(mContext, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);

        return remoteViews;
    }

    /**
     * Same as the collapsed layout plus a cancel button sending command 6. Both builders reuse
     * request codes 1 to 4 with identical extras, so refreshing one set of PendingIntents leaves
     * the other's commands unchanged.
     */
    private RemoteViews getBigRemoteViews(Track track, int clientState) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_big);
        remoteViews.setTextViewText(R.id.trackName, track.getTrackName());
        remoteViews.setTextViewText(R.id.artistName, track.getArtistName());
        remoteViews.setImageViewResource(R.id.imageView, R.drawable.default_image_cover_square_small);

        //Button Previous
        Intent previousIntent = new Intent(mContext, LPlayerService.class);
        previousIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        previousIntent.putExtra("key_cmd", 19);
        PendingIntent previousPendingIntent = PendingIntent.getService(mContext, 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.previous, previousPendingIntent);

        // Button PlayPause
        switch (clientState) {
            case 1:
            case 4:
                remoteViews.setImageViewResource(R.id.playpause, R.drawable.player_pause_normal);
                Intent pauseIntent = new Intent(mContext, LPlayerService.class);
                pauseIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                pauseIntent.putExtra("key_cmd", 5);
                PendingIntent pausePendingIntent = PendingIntent.getService(mContext, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.playpause, pausePendingIntent);
                break;
            default:
                remoteViews.setImageViewResource(R.id.playpause, R.drawable.player_play_normal);
                Intent playIntent = new Intent(mContext, LPlayerService.class);
                playIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                playIntent.putExtra("key_cmd", 4);
                PendingIntent playPendingIntent = PendingIntent.getService(mContext, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.playpause, playPendingIntent);
                break;
        }

        //Button Next
        Intent nextIntent = new Intent(mContext, LPlayerService.class);
        nextIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        nextIntent.putExtra("key_cmd", 18);
        PendingIntent nextPendingIntent = PendingIntent.getService(mContext, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);

        //Button Cancel
        Intent cancelIntent = new Intent(mContext, LPlayerService.class);
        cancelIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        cancelIntent.putExtra("key_cmd", 6);
        PendingIntent cancelPendingIntent = PendingIntent.getService(mContext, 5, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.cancel, cancelPendingIntent);

        return remoteViews;
    }

    /**
     * Static, so it holds no reference to the outer callback. The Notification is held weakly, so
     * the task does not keep it alive once nothing else refers to it.
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        private NotificationManagerCompat mNotificationManagerCompat;
        private WeakReference<Notification> notificationWeakRef;
        private String mImageUrl;

        private LoadImageTask(NotificationManagerCompat notificationManagerCompat, Notification notification, String imageUrl) {
            mNotificationManagerCompat = notificationManagerCompat;
            notificationWeakRef = new WeakReference<>(notification);
            mImageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Tries the disk cache first and fetches the URL only on a miss, storing a non-null
            // download back in the cache so a later load of the same URL can skip the network.
            Bitmap bitmap = BitmapDiskCache.getInstance().getBitmap(mImageUrl);
            if (bitmap == null) {
                bitmap = Requestor.get(mImageUrl);
                if (bitmap != null) {
                    BitmapDiskCache.getInstance().putBitmap(mImageUrl, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On a failed or recycled bitmap the notification keeps the default cover.
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e(TAG, "---> onPostExecute() bitmap = " + bitmap);
                return;
            }

            if (notificationWeakRef != null) {
                Notification notification = notificationWeakRef.get();
                if (notification != null) {
                    // Edits the views already attached to the posted Notification and re-posts it
                    // under NOTIFY_ID, so the update replaces the notification with the art
                    // included. The JELLY_BEAN check mirrors the one that set bigContentView in
                    // buildNotification.
                    notification.contentView.setImageViewBitmap(R.id.imageView, bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification.bigContentView.setImageViewBitmap(R.id.imageView, bitmap);
                    }
                    mNotificationManagerCompat.notify(NOTIFY_ID, notification);
                }
            }
        }
    }
}
