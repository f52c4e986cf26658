/*
 * Decodes image files into bitmaps. decodeThumbnail is a synchronous static helper that
 * subsamples, crops and JPEG-encodes a file. loadBitmap runs a full decode on AsyncTask's shared
 * thread pool and hands the result to a BitmapCallback. The single instance holds only the
 * executor.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

public final class BitmapLoader {

    private static BitmapLoader instance = new BitmapLoader();
    private Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    /**
     * Returns JPEG bytes at quality 80, or null if decoding or cropping fails. A scale of -1 skips
     * cropping. Any other value first cuts a centered square, then trims it to a scale:1
     * width-to-height shape. Example: a 200-pixel square with scale 2 keeps a 200x100 middle
     * strip, and with scale 0.5 keeps a 100x200 middle column.
     */
    public static byte[] decodeThumbnail(String filePath, Point targetSize,
                                         float scale) {
        Bitmap bitmap = null;
        try {
            final int reqWidth = targetSize.x;
            final int reqHeight = targetSize.y;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            final int height = opts.outHeight;
            final int width = opts.outWidth;
            // The first pass reads only the bounds. The sample size is the smaller of the two
            // rounded ratios, so neither side shrinks more than its ratio. Example: a 1000x800
            // file with a 200x200 target gives ratios 5 and 4, so inSampleSize is 4.
            if (width > reqWidth || height > reqHeight) {
                final int widthRatio = Math.round((float) width / reqWidth);
                final int heightRatio = Math.round((float) height / reqHeight);
                opts.inSampleSize = widthRatio < heightRatio ? widthRatio
                        : heightRatio;
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, opts);
            if (scale != -1) {
                final int bWidth = bitmap.getWidth();
                final int bHeight = bitmap.getHeight();
                int left = 0;
                int top = 0;
                // Centers the square on the longer side. Example: a 250x200 bitmap gives left =
                // 25, top = 0 and a 200x200 crop.
                if (bWidth >= bHeight) {
                    left = (int) ((bWidth - bHeight) / 2);
                } else {
                    top = (int) ((bHeight - bWidth) / 2);
                }
                int shortSide = bWidth < bHeight ? bWidth : bHeight;
                bitmap = Bitmap.createBitmap(bitmap, left, top, shortSide,
                        shortSide);
                if (scale != 1) {
                    if (scale > 1) {
                        int y = (int) ((shortSide - shortSide / scale) / 2f);
                        int b = (int) (shortSide / scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, y, shortSide,
                                b);
                    } else {
                        int x = (int) ((shortSide - shortSide * scale) / 2f);
                        int b = (int) (shortSide * scale);
                        bitmap = Bitmap.createBitmap(bitmap, x, 0, b,
                                shortSide);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null bitmap from an undecodable file reaching getWidth,
            // makes the method return null.
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * Decodes the whole file at full size with no subsampling. The callback runs on the main
     * thread in onPostExecute and gets null when decoding threw or returned nothing. Each call
     * starts its own task, so several loads can run in parallel.
     */
    final public void loadBitmap(final String path, final BitmapCallback callback) {
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] args) {
                return decodeInBackground();
            }
            private Bitmap decodeInBackground() {
                try {
                    return BitmapFactory.decodeFile(path);
                } catch (Exception e) {
                }
                return null;
            }
            @Override
            protected final void onPostExecute(Object result) {
                Bitmap bitmap = (Bitmap) result;
                callback.onBitmapLoaded(path, bitmap);
            }
        }.executeOnExecutor(executor);
    }

}
