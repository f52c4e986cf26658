/*
 * Decodes local image files into bitmaps scaled down toward a target size and optionally
 * center-cropped to a width-to-height ratio. Results come back either asynchronously through a
 * Callback or synchronously as JPEG bytes. Both load paths go through decodeThumbBitmapForFile,
 * which measures the file, picks a sample size, decodes it, and then hands the result to
 * cutRectBitmap unless the ratio is -1. The single shared instance owns one worker thread, so
 * asynchronous loads run one at a time in submission order.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageLoader {

    private static NativeImageLoader sInstance = new NativeImageLoader();

    private ExecutorService mThreadPool;

    private NativeImageLoader() {
        // One worker thread means a queued asynchronous load waits until every earlier load has
        // finished.
        mThreadPool = Executors.newFixedThreadPool(1);
    }

    public static NativeImageLoader getInstance() {
        return sInstance;
    }

    /**
     * Decoding runs on mThreadPool, and callback.onResult then runs on the main thread through
     * onPostExecute; the bitmap passed to it is null when decoding threw.
     */
    public void loadNativeImage(final String path, final Point point, final float ratio, final Callback callback) {

        new AsyncTask<Object, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = decodeThumbBitmapForFile(path, point.x, point.y, ratio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {

                callback.onResult(path, bitmap);

            }
        }.executeOnExecutor(mThreadPool);
    }

    /**
     * Runs on the calling thread and returns null when decoding failed; otherwise it returns the
     * bitmap compressed as JPEG at quality 80.
     */
    public byte[] loadNativeImageToByteArray(final String path, final Point point, final float ratio){
        Bitmap bitmap = null;
        try {
            bitmap = decodeThumbBitmapForFile(path, point.x, point.y, ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] byteRay;
        if(bitmap == null){
            byteRay = null;
        }else {
            ByteArrayOutputStream steam = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, steam);
            byteRay = steam.toByteArray();
        }
        return byteRay;
    }

    /**
     * Any exception, including one from cropping a null decode result, propagates to both public
     * callers, which turn it into a null result.
     */
    private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight, float ratio) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        // Example: a 4000x3000 file for a 1000x1000 view gives r_w 4 and r_h 3, so the sample size
        // is 3; a file already within the view keeps the default sample size.
        if (outWidth > viewWidth || outHeight > viewHeight) {
            final int r_w = Math.round((float) outWidth / viewWidth);
            final int r_h = Math.round((float) outHeight / viewHeight);
            // use the smaller of the two ratios as sample size
            options.inSampleSize = r_w >= r_h ? r_h : r_w;
        }

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (ratio != -1) {
            bitmap = cutRectBitmap(bitmap, ratio);
        }

        return bitmap;
    }

    /**
     * Cuts the centered square of side min(width, height), then trims it around its center to the
     * ratio. Above 1 it keeps the full width and a height of side/ratio; below 1 it keeps the full
     * height and a width of side*ratio. Example: 1200x800 with ratio 2 gives an 800x800 square
     * from x 200, then an 800x400 strip from y 200.
     */
    public Bitmap cutRectBitmap(Bitmap bitmap, float ratio) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int startX = 0;
        int startY = 0;

        if (bitmapWidth >= bitmapHeight) {
            startX = (bitmapWidth - bitmapHeight) / 2;
        } else {
            startY = (bitmapHeight - bitmapWidth) / 2;
        }
        int cutWidth = bitmapWidth >= bitmapHeight ? bitmapHeight : bitmapWidth;
        int cutHeight = bitmapWidth >= bitmapHeight ? bitmapHeight : bitmapWidth;
        Bitmap rectBitmap = Bitmap.createBitmap(bitmap, startX, startY, cutWidth, cutHeight);

        if (ratio != 1) {
            if (ratio > 1) {
                startY = (int) ((cutHeight - cutHeight / ratio) / 2);
                rectBitmap = Bitmap.createBitmap(rectBitmap, 0, startY, cutWidth, (int) (cutHeight / ratio));
            } else {
                startX = (int) ((cutWidth - cutWidth * ratio) / 2);
                rectBitmap = Bitmap.createBitmap(rectBitmap, startX, 0, (int) (cutWidth * ratio), cutHeight);
            }
        }
        return rectBitmap;
    }

    public interface Callback {
        void onResult(String path, Bitmap bitmap);
    }
}
