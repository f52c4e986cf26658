/*
 * Publishes player state to the system remote control used by lock screens and media buttons. Each
 * onStart takes audio focus, registers a media-button receiver and a RemoteControlClient the first
 * time only, and sets the playback state from the bundle's status. For statuses 1 and 4 it also
 * writes title, artist and a bundled default cover, then starts LoadImageTask. That task fetches
 * the real cover from the disk cache or the network and swaps in the artwork if the client is
 * still reachable. The fields keep the component and client between calls, so later calls reuse
 * them.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evvovia.duorey.R;
import com.evvovia.duorey.network.BitmapDiskCache;
import com.evvovia.duorey.network.Requestor;

import java.lang.ref.WeakReference;

import org.obmevo.lplayer.RemoteControlCallback;
import org.obmevo.lplayer.media.Track;

public class RemoteControlCallbackImpl implements RemoteControlCallback {

    private static final String TAG = RemoteControlCallbackImpl.class.getSimpleName();
    private Context mContext;
    /**
     * Returned by every onStart call.
     */
    private static final int FLAG_ID = 0x1;
    private AudioManager mAudioManager;
    private ComponentName mComponentName;
    private RemoteControlClient mRemoteControlClient;

    public RemoteControlCallbackImpl(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStart(Bundle bundle, int id) {
        Log.d(TAG, "---> onStart() args = " + bundle);
        // Read from the keys "key_track" and "key_client_status"; the track is used only in the
        // playing branch, so other statuses need no track.
        Track track = bundle.getParcelable("key_track");
        int status = bundle.getInt("key_client_status");

        // request audio focus so that media button events are delivered to this player
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // register the receiver for media button events and the remote control client once
        if (null == mComponentName) {
            // Must be set before the client is built, because the client's pending intent below
            // targets this component.
            mComponentName = new ComponentName(mContext.getPackageName(), RemoteControlReceiver.class.getName());
            mAudioManager.registerMediaButtonEventReceiver(mComponentName);
        }
        if (null == mRemoteControlClient) {
            final int DEFAULT_RC_FLAG = 0;
            Intent intentStub = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intentStub.setComponent(mComponentName);
            // Request code and flags are both 0.
            PendingIntent mediaButtonIntent = PendingIntent.getBroadcast(mContext, DEFAULT_RC_FLAG,
                    intentStub, DEFAULT_RC_FLAG);
            mRemoteControlClient = new RemoteControlClient(mediaButtonIntent);
            int flags = 0;
            // FLAG_KEY_MEDIA_POSITION_UPDATE exists from API 18, so older versions get only
            // previous, next and play/pause.
            if (Build.VERSION.SDK_INT < 18) {
                flags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE;
            } else {
                flags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE;
            }
            mRemoteControlClient.setTransportControlFlags(flags);
            mAudioManager.registerRemoteControlClient(mRemoteControlClient);
        }

        // Statuses 1 and 4 get PLAYING plus new metadata; any other status gets PAUSED and leaves
        // the last metadata in place.
        switch (status) {
            case 1:
            case 4: {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                // Passing true starts from empty metadata, so the previous track's fields are not
                // carried over.
                RemoteControlClient.MetadataEditor metaData = mRemoteControlClient.editMetadata(true);
                metaData.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track.getTrackName());
                metaData.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, track.getArtistName());

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_image_cover_square_small);
                // The default cover is shown until LoadImageTask replaces only the artwork.
                metaData.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);

                // load the real album cover asynchronously, the default cover is shown meanwhile
                new LoadImageTask(mRemoteControlClient, track.getAlbumIconUrl()).execute();
                metaData.apply();
                break;
            }
            default:
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

        return FLAG_ID;
    }

    /**
     * Usage: new LoadImageTask(mRemoteControlClient, track.getAlbumIconUrl());
     */
    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * A weak reference lets the client be collected while a download is pending, and the
         * static nested class holds no reference to the outer instance.
         */
        private WeakReference<RemoteControlClient> remoteControlClientWeakRef;
        private String mImageUrl;

        private LoadImageTask(RemoteControlClient remoteControlClient, String imageUrl) {
            remoteControlClientWeakRef = new WeakReference<RemoteControlClient>(remoteControlClient);
            mImageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The disk cache is tried first; on a miss the network result is written back, so the
            // next load of the same url skips the network.
            Bitmap bitmap = BitmapDiskCache.getInstance().getBitmap(mImageUrl);
            if (null == bitmap) {// start a new network request, or else use cache
                bitmap = Requestor.get(mImageUrl);
                if (null != bitmap) {
                    BitmapDiskCache.getInstance().putBitmap(mImageUrl, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            /**
             * if both the disk cache and the network request failed, bitmap will still be null
             */
            if (null != bitmap && !bitmap.isRecycled()) {
                if (null != remoteControlClientWeakRef) {
                    RemoteControlClient remoteControlClient = remoteControlClientWeakRef.get();
                    // the client may already have been garbage collected
                    if (null != remoteControlClient) {
                        // Passing false keeps the title and artist already applied and changes
                        // only the artwork.
                        RemoteControlClient.MetadataEditor metaData = remoteControlClient.editMetadata(false);
                        metaData.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
                        metaData.apply();
                    }
                }
            } else {
                Log.e(TAG, "---> onPostExecute() bitmap = " + bitmap);
            }
        }
    }
}
