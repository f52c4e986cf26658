/*
 * Produces a blurred copy of a bitmap for use as a background, either with a separable Gaussian
 * blur or with a box average over a square window. gaussian runs synchronously in two passes
 * through shared pixel arrays. movingAverage splits the image into vertical strips, averages them
 * in parallel with AsyncTasks, and blocks the calling thread until every strip reports back before
 * building a new bitmap. cancel sets a static flag that only the single-processor path checks, and
 * movingAverage clears that flag when it starts.
 */
package com.evvovia.duorey.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 这里提供两种方式实现背景绘制
 * 一 高斯模糊
 * 二 n*n均值采样
 */
public class PlayerBackgroundFilter {

    private static final String TAG = PlayerBackgroundFilter.class.getSimpleName();

    /**
     * Half-width of the box window: offsets run from -20 to 19, so an interior pixel averages a
     * 40x40 block of 1600 pixels.
     */
    private static final int MOVING_AVERAGE_RANGE = 20;

    /**
     * Shared by all calls; movingAverage resets it to false on entry, so a cancel made before a
     * call has no effect on that call.
     */
    private static final AtomicBoolean isCancelled = new AtomicBoolean(false);

    /**
     * Writes the result into source and returns it when source is mutable; otherwise it returns a
     * new bitmap with the source's config.
     */
    public static Bitmap gaussian(Bitmap source) {

        int w = source.getWidth();
        int h = source.getHeight();

        int[] inPixels = new int[w * h];
        source.getPixels(inPixels, 0, w, 0, 0, w, h);
        int[] outPixels = new int[inPixels.length];

        int radius = 8;
        // The window reaches 3 times radius, 24 pixels on each side, clipped at the image edges.
        // Weights are exp(-d*d/128): 1 at the center, about 0.61 at 8 pixels and about 0.011 at
        // 24.
        int twoRadius = radius * 3;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {

                final int index = y * w + x;

                int start = x < twoRadius ? -x : -twoRadius;
                int end = w <= (x + twoRadius) ? w - x - 1 : twoRadius;

                int r = 0;
                int g = 0;
                int b = 0;
                double weight = 0;

                for (int x1 = start; x1 <= end; x1++) {
                    int pixel = inPixels[y * w + x + x1];
                    int pred = Color.red(pixel);
                    int pgreen = Color.green(pixel);
                    int pblue = Color.blue(pixel);

                    double d = x1 * x1;
                    double w1 = Math.exp(-d / (2 * radius * radius));

                    r += pred * w1;
                    g += pgreen * w1;
                    b += pblue * w1;
                    weight += w1;
                }

                if (weight == 0) {
                    Log.d(TAG, "@gaussian x dimension, width:" + w + ", height:" + h
                            + ", w:" + x + ", h:" + y + ", start:" + start + ", end:" + end);
                }

                // Dividing by the summed weights of the clipped window normalizes the average, so
                // edge pixels are not darkened by missing neighbours.
                r /= weight;
                g /= weight;
                b /= weight;

                outPixels[index] = Color.argb(0, r, g, b);
            }
        }

        // The vertical pass blurs the horizontal result.
        System.arraycopy(outPixels, 0, inPixels, 0, inPixels.length);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {

                final int index = y * w + x;

                final int start = y < twoRadius ? -y : -twoRadius;
                final int end = h <= (y + twoRadius) ? h - y - 1 : twoRadius;

                int r = 0;
                int g = 0;
                int b = 0;
                double weight = 0;

                for (int y1 = start; y1 <= end; y1++) {
                    int pixel = inPixels[(y + y1) * w + x];
                    int pred = Color.red(pixel);
                    int pgreen = Color.green(pixel);
                    int pblue = Color.blue(pixel);

                    double d = y1 * y1;
                    double w1 = Math.exp(-d / (2 * radius * radius));
                    r += pred * w1;
                    g += pgreen * w1;
                    b += pblue * w1;
                    weight += w1;
                }

                if (weight == 0) {
                    Log.d(TAG, "@gaussian y dimension, width:" + w + ", height:" + h
                            + ", w:" + x + ", h:" + y + ", start:" + start + ", end:" + end);
                }

                r /= weight;
                g /= weight;
                b /= weight;
                outPixels[index] = Color.argb(0, r, g, b);
            }
        }

        Bitmap dest = null;
        if (source.isMutable()) {
            dest = source;
            source.setPixels(outPixels, 0, w, 0, 0, w, h);
        } else {
            dest = Bitmap.createBitmap(outPixels, 0, w, w, h, source.getConfig());
        }

        return dest;
    }

    /**
     * Returns null if the waiting thread is interrupted, and throws IllegalStateException carrying
     * the last failed strip's error if any strip failed.
     */
    public static Bitmap movingAverage(final Bitmap source) {

        isCancelled.set(false);

        final int w = source.getWidth();
        final int h = source.getHeight();

        final int[] inPixels = new int[w * h];
        source.getPixels(inPixels, 0, w, 0, 0, w, h);
        final int[] outPixels = new int[inPixels.length];

        long beginTS = SystemClock.uptimeMillis();

        int cpukernelCount = Runtime.getRuntime().availableProcessors();
        Log.d(TAG, "@movingAverage cpu count :" + cpukernelCount);

        // With one processor the whole image is averaged on the calling thread, checking the
        // static cancel flag after each row.
        if (1 == cpukernelCount) {
            movingAveragePart(inPixels, outPixels, 0, 0, w, h, w, h, new PlayerBackgroundFilter.CancelledObserver() {
                @Override
                public boolean isCancel() {
                    return isCancelled.get();
                }
            });
        } else {
            // Example: width 1081 on 4 processors gives strips at x 0, 270, 540 and 810 with
            // widths 270, 270, 270 and 271, the last strip absorbing the remainder. Strips read
            // the shared inPixels and write disjoint columns of outPixels.
            final int ohyeah = cpukernelCount;
            final int segementWidth = w / ohyeah;

            final int[] xs = new int[ohyeah];
            final int[] widths = new int[ohyeah];

            final int ii = ohyeah -1;

            for (int i = 0; i < ii; i++) {
                xs[i] = i * segementWidth;
                widths[i] = segementWidth;
            }

            xs[ii] = ii * segementWidth;
            widths[ii] = w - xs[ii];

            // Counts strips still running; each onPostExecute decrements it, and the one that
            // reaches zero wakes the waiting caller.
            final AtomicInteger _count = new AtomicInteger(ohyeah);
            final AtomicInteger error = new AtomicInteger(0);
            final Message errorMsg = Message.obtain();
            final Object lock = new Object();

            AsyncTask[] taskArray = new AsyncTask[ohyeah];

            for (int i = 0; i < ohyeah; i++) {
                AsyncTask<Integer, Void, Message> task = new AsyncTask<Integer, Void, Message>() {
                    @Override
                    protected Message doInBackground(Integer... params) {
                        int x = params[0];
                        int y = params[1];
                        int width = params[2];
                        int height = params[3];
                        Message msg = Message.obtain();

                        try {
                            movingAveragePart(inPixels, outPixels, x, y, width, height, w, h,
                                    new PlayerBackgroundFilter.CancelledObserver() {
                                        @Override
                                        public boolean isCancel() {
                                            // Inside the anonymous AsyncTask this is the task's
                                            // own cancellation state, set by cancel(true) in the
                                            // interrupt handler, not the static flag.
                                            return isCancelled();
                                        }
                                    });
                            msg.what = 1;
                        } catch (Throwable e) {
                            msg.obj = e;
                            msg.what = -1;
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(Message msg) {
                        if (1 != msg.what) {
                            error.incrementAndGet();
                            errorMsg.obj = msg.obj;
                        }

                        int count = _count.decrementAndGet();
                        if (count == 0) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                };

                taskArray[i] = task;

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                        , new Integer[]{xs[i], 0, widths[i], h});
            }

            synchronized (lock) {
                try {
                    // Re-checking the count under the lock means a notifyAll cannot slip in before
                    // this thread waits, and a spurious wakeup does not end the wait early.
                    while (_count.get() > 0) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    Log.d(TAG, "@movingAverage interrupted !");
                    for (AsyncTask task : taskArray) {
                        task.cancel(true);
                    }
                    return null;
                }
            }

            if (error.get() > 0) {
                throw new IllegalStateException("Moving Average failed", (Throwable) errorMsg.obj);
            }
        }

        long endTS = SystemClock.uptimeMillis();
        Log.d(TAG, "@movingAverage times:" + (endTS - beginTS));

        Bitmap dest = Bitmap.createBitmap(outPixels, 0, w, w, h, source.getConfig());

        return dest;
    }

    /**
     * Averages the part starting at (x, y) of size relWidth by relHeight, but reads neighbours
     * across the full width-by-height image, so adjacent strips blend across their borders.
     */
    private static void movingAveragePart(int[] inPixels, int[] outPixels
            , int x, int y, int relWidth, int relHeight, int width, int height, CancelledObserver cancelledObserver) {

        Log.d(TAG, "@movingAveragePart x:" + x + ", y:" + y + ", relWidth:" + relWidth + ", relHeight:" + relHeight + ", width:" + width + ", height:" + height);

        final int xEnd = x + relWidth;
        final int yEnd = y + relHeight;

        final int range = MOVING_AVERAGE_RANGE;

        for (int j = y; j < yEnd; j++) {
            for (int i = x; i < xEnd; i++) {

                final int index = j * width + i;

                int r = 0;
                int g = 0;
                int b = 0;
                int weight = 0;

                int xStart = i < range ? -i : -range;
                // The loops below treat these upper bounds as exclusive, so the window covers -20
                // to 19; at the last column xEnd2 is 0 and only pixels to the left are counted.
                int xEnd2 = width <= (i + range) ? width - i - 1 : range;

                int yStart = j < range ? -j : -range;
                int yEnd2 = height <= (j + range) ? height - j - 1 : range;

                for (int iy = yStart; iy < yEnd2; iy++) {
                    for (int ix = xStart; ix < xEnd2; ix++) {

                        weight++;

                        final int pixel = inPixels[(j + iy) * width + (i + ix)];
                        final int pred = Color.red(pixel);
                        final int pgreen = Color.green(pixel);
                        final int pblue = Color.blue(pixel);

                        r += pred;
                        g += pgreen;
                        b += pblue;
                    }
                }

                r /= weight;
                g /= weight;
                b /= weight;

                outPixels[index] = Color.argb(0, r, g, b);
            }

            // On cancellation it stops after the current row, so later rows of the part stay zero
            // in outPixels; in the single-processor path they still end up in the returned bitmap.
            if (cancelledObserver.isCancel()) {
                break;
            }
        }
    }

    /**
     * Only the single-processor path of movingAverage reads this flag.
     */
    public static void cancel() {
        isCancelled.set(true);
    }

    private interface CancelledObserver {
        public boolean isCancel();
    }
}
