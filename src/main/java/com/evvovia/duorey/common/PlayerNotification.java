/*
 * Builds the media-player notification for LPlayerService. The notification shows the track and
 * artist name, with previous, play/pause and next buttons, plus a cancel button in the expanded
 * layout. Each button is a PendingIntent that sends a numbered command back to the service. A
 * default cover is shown first and NotificationArtTask swaps in the album art later. The first
 * start runs the service in the foreground, and later calls re-post under the same id.
 */
package com.evvovia.duorey.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.evvovia.duorey.R;
import com.evvovia.duorey.activity.LauncherActivity;

import org.obmevo.lplayer.NotificationCallback;
import org.obmevo.lplayer.app.LPlayerService;
import org.obmevo.lplayer.media.Track;

public final class PlayerNotification implements NotificationCallback {

    private Context context;

    private NotificationManagerCompat notificationManager;

    public PlayerNotification(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(this.context);
    }

    @Override
    public int onStartForeground(Service service, Bundle args, int startId) {
        final Track track = args.getParcelable("key_track");
        final int state = args.getInt("key_client_status");
        final int notificationId = 12;

        final int small = R.drawable.icon_notification_logo;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(small);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        Intent bIntent = new Intent(context, LauncherActivity.class);
        // Tapping the notification body opens LauncherActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // ======================== DEFAULT VERSION ======================== //
        RemoteViews collapsed = new RemoteViews(context.getPackageName(), R.layout.layout_notification_default);
        collapsed.setTextViewText(R.id.trackName, track.getTrackName());
        collapsed.setTextViewText(R.id.artistName, track.getArtistName());
        collapsed.setImageViewResource(R.id.imageView, R.drawable.default_image_cover_square_small);
        // Each command uses its own request code: 1 previous, 2 pause, 3 play, 4 next, 5 cancel.
        // PendingIntent matching ignores extras, so with one shared code FLAG_UPDATE_CURRENT would
        // overwrite key_cmd and every button would send the last command.
        Intent backIntent = new Intent(context, LPlayerService.class);
        backIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        backIntent.putExtra("key_cmd", 19);
        collapsed.setOnClickPendingIntent(R.id.previous,
                PendingIntent.getService(context, 1, backIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // statuses 1 and 4 show the pause button, any other the play button
        switch (state) {
            case 1:
            case 4:
                collapsed.setImageViewResource(R.id.playpause, R.drawable.player_pause_normal);
                Intent pauseIntent = new Intent(context, LPlayerService.class);
                pauseIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                pauseIntent.putExtra("key_cmd", 5);
                collapsed.setOnClickPendingIntent(R.id.playpause,
                        PendingIntent.getService(context, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            default:
                collapsed.setImageViewResource(R.id.playpause, R.drawable.player_play_normal);
                Intent playIntent = new Intent(context, LPlayerService.class);
                playIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                playIntent.putExtra("key_cmd", 4);
                collapsed.setOnClickPendingIntent(R.id.playpause,
                        PendingIntent.getService(context, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
        }
        Intent nextIntent = new Intent(context, LPlayerService.class);
        nextIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        nextIntent.putExtra("key_cmd", 18);
        collapsed.setOnClickPendingIntent(R.id.next,
                PendingIntent.getService(context, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notification.contentView = collapsed;

        // ======================== EXPANDED VERSION ======================== //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Uses the same request codes as the collapsed view for the same commands, so both
            // layouts share one PendingIntent per button.
            RemoteViews expanded = new RemoteViews(context.getPackageName(), R.layout.layout_notification_big);
            expanded.setTextViewText(R.id.trackName, track.getTrackName());
            expanded.setTextViewText(R.id.artistName, track.getArtistName());
            expanded.setImageViewResource(R.id.imageView, R.drawable.default_image_cover_square_small);
            Intent bigbackIntent = new Intent(context, LPlayerService.class);
            bigbackIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
            bigbackIntent.putExtra("key_cmd", 19);
            expanded.setOnClickPendingIntent(R.id.previous,
                    PendingIntent.getService(context, 1, bigbackIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            switch (state) {
                case 1:
                case 4:
                    expanded.setImageViewResource(R.id.playpause, R.drawable.player_pause_normal);
                    Intent bigpauseIntent = new Intent(context, LPlayerService.class);
                    bigpauseIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                    bigpauseIntent.putExtra("key_cmd", 5);
                    expanded.setOnClickPendingIntent(R.id.playpause,
                            PendingIntent.getService(context, 2, bigpauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
                default:
                    expanded.setImageViewResource(R.id.playpause, R.drawable.player_play_normal);
                    Intent bigplayIntent = new Intent(context, LPlayerService.class);
                    bigplayIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
                    bigplayIntent.putExtra("key_cmd", 4);
                    expanded.setOnClickPendingIntent(R.id.playpause,
                            PendingIntent.getService(context, 3, bigplayIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
            }

            Intent bignextIntent = new Intent(context, LPlayerService.class);
            bignextIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
            bignextIntent.putExtra("key_cmd", 18);
            expanded.setOnClickPendingIntent(R.id.next,
                    PendingIntent.getService(context, 4, bignextIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent cancelIntent = new Intent(context, LPlayerService.class);
            cancelIntent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
            cancelIntent.putExtra("key_cmd", 6);
            expanded.setOnClickPendingIntent(R.id.cancel,
                    PendingIntent.getService(context, 5, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            notification.bigContentView = expanded;
        }
        // The art loads asynchronously and re-posts under the same id. Posting or starting the
        // foreground below is not delayed by the download.
        new NotificationArtTask(this.notificationManager, notification, track.getAlbumIconUrl()).execute();
        if (0 == startId) {
            service.startForeground(notificationId, notification);
        } else {
            this.notificationManager.notify(notificationId, notification);
        }
        return notificationId;
    }

}
