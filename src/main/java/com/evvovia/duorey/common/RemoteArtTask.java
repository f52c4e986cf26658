/*
 * Loads album art on a background thread and sets it as the artwork of a RemoteControlClient. The
 * client is held weakly, and nothing happens if the client is gone or the bitmap is null or
 * recycled.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;
import android.media.RemoteControlClient;
import android.os.AsyncTask;

import com.evvovia.duorey.image.UniversalImageLoader;

import java.lang.ref.WeakReference;

final class RemoteArtTask extends AsyncTask {

    private WeakReference<RemoteControlClient> clientRef;

    private String artUrl;

    RemoteArtTask(RemoteControlClient client, String artUrl) {
        this.clientRef = new WeakReference<>(client);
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

        if (this.clientRef == null) {
            return;
        }

        RemoteControlClient client = this.clientRef.get();
        if (client == null) {
            return;
        }

        // Opening the editor with false keeps the title and artist already set and replaces only
        // the artwork.
        RemoteControlClient.MetadataEditor editor = client.editMetadata(false);
        editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
        editor.apply();
    }

}
