/*
 * Publishes playback state and track metadata to the lock-screen remote control. On the first call
 * it registers RemoteControlReceiver for media buttons and creates one RemoteControlClient.
 * Playing statuses set the title, artist and a placeholder cover, then RemoteArtTask fetches the
 * real art. Other statuses only mark playback as paused.
 */
package com.evvovia.duorey.common;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evvovia.duorey.R;

import org.obmevo.lplayer.RemoteControlCallback;
import org.obmevo.lplayer.media.Track;

public class RemoteControlHandler implements RemoteControlCallback {

    private static final String TAG = RemoteControlHandler.class.getSimpleName();

    private Context context;

    private AudioManager audioManager;

    private ComponentName mediaButtonReceiver;

    private RemoteControlClient remoteClient;

    public RemoteControlHandler(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) this.context.
                getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStart(Bundle args, int startId) {
        Track track = args.getParcelable("key_track");
        int state = args.getInt("key_client_status");

        // Audio focus belongs to the player, which requests it with its own listener; a second
        // request here would take the focus from it and pause playback.
        // The receiver and client are created once and reused. Later calls only update state and
        // metadata.
        if (this.mediaButtonReceiver == null) {
            this.mediaButtonReceiver = new ComponentName(context.getPackageName(), RemoteControlReceiver.class.getName());
            audioManager.registerMediaButtonEventReceiver(this.mediaButtonReceiver);
        }
        if (this.remoteClient == null) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(this.mediaButtonReceiver);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);
            this.remoteClient = new RemoteControlClient(pendingIntent);
            // Position updates are added to the transport flags only from API 18.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.remoteClient.setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                );
            } else {
                this.remoteClient.setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE
                );
            }
            audioManager.registerRemoteControlClient(this.remoteClient);
        }

        // Statuses 1 and 4 count as playing, as in PlayerNotification.
        switch (state) {
            case 1:
            case 4:
                this.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                // Opening the editor with true clears earlier metadata, so no field from the
                // previous track stays. If the art arrives after this apply, RemoteArtTask edits
                // with false and keeps this title and artist.
                RemoteControlClient.MetadataEditor editor = this.remoteClient.editMetadata(true);
                editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.getTrackName());
                editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.getArtistName());
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_cover_square_small);
                editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
                new RemoteArtTask(remoteClient, track.getAlbumIconUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                editor.apply();
                break;
            default:
                // The paused branch leaves the existing metadata in place.
                this.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                break;
        }
        return 1;
    }

}
