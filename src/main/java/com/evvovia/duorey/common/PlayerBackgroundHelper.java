/*
 * Blurs a player background bitmap off the main thread and shows it in an ImageView only if its
 * source is still the current track's thumb; otherwise it shows a default resource. The two static
 * fields are shared by every call: backgroundId holds the source being blurred and blurringTask
 * the one task in flight. A call with the same sourceId as the pending one does nothing, and a
 * different id cancels the running filter and task before starting a new one. A finishing task
 * clears both fields only if it is still the current task.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.apache.commons.lang3.StringUtils;

public class PlayerBackgroundHelper {

    private static AsyncTask<Bitmap, Object, Bitmap> blurringTask;
    private static String backgroundId;

    /**
     * Supplied by the caller so the finished task can check whether the screen still exists and
     * which thumb the player shows now.
     */
    public static interface PlayerObserver {
        public String getCurrentTrackThumbId();

        public boolean isUIDestroyed();
    }

    /**
     *  Blurs the given bitmap in the background and shows it in imageView if sourceId still matches
     *  the observer's current track thumb id; otherwise falls back to defaultResId.
     */
    public static void updateBackground(Bitmap srcBitmap, String sourceId,
                                        final ImageView imageView, final int defaultResId, final PlayerObserver observer) {
        // For example, two calls with "a" while the first is running start one task, and a call
        // with "b" replaces it; because backgroundId returns to null after completion, a later "a"
        // blurs again.
        if ( backgroundId == null || !backgroundId.equals(sourceId) ) {
            backgroundId = sourceId;

            if ( blurringTask != null ) {
                // The filter is cancelled as well as the task, because cancel(true) only flags the
                // task and interrupts its thread.
                PlayerBackgroundFilter.cancel();
                blurringTask.cancel(true);
            }
            blurringTask = new AsyncTask<Bitmap, Object, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Bitmap... bitmaps) {
                    Bitmap blurredBitmap = null;
                    try {
                        blurredBitmap = PlayerBackgroundFilter.movingAverage(bitmaps[0]);
                    }
                    catch ( OutOfMemoryError e ) {
                        // On OutOfMemoryError the result stays null, which onPostExecute turns
                        // into the default image.
                        System.gc();
                    }catch (Throwable e){

                    }
                    return blurredBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if ( observer.isUIDestroyed() || isCancelled() ) {
                        // A destroyed screen's task still frees the shared state for the next one.
                        if ( blurringTask == this ) {
                            blurringTask = null;
                            backgroundId = null;
                        }
                        return;
                    }
                    String trackThumbId = observer.getCurrentTrackThumbId();
                    // The blur is shown only if it succeeded and the current thumb id equals
                    // backgroundId, which a newer call may already have changed.
                    if ( bitmap != null && StringUtils.isNotEmpty(trackThumbId) && trackThumbId.equals(backgroundId) ) {
                        imageView.setImageBitmap(bitmap);
                    }
                    else {
                        try {
                            imageView.setImageResource(defaultResId);
                        }
                        catch ( OutOfMemoryError e ) {
                            // The collection request runs on a pool thread so the main thread is
                            // not held up.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    System.gc();
                                    return null;
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                    // Only the task that is still current resets the shared state, so a replaced
                    // task cannot wipe the id of the task that replaced it.
                    if ( blurringTask == this ) {
                        blurringTask = null;
                        backgroundId = null;
                    }
                }
            };
            blurringTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcBitmap);
        }
    }
}
