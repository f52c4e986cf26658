/*
 * Draws a disc in the background colour with a 270-degree arc in the current colour on top. A
 * Runnable posted on the parent view advances the arc's start angle and redraws, and keeps
 * reposting itself while the running flag is set. start and stop switch that flag. Colours come
 * from the public config and are read on each draw.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A loading spinner: a filled circle with an arc turning on it while running.
 */
public class SpinnerDrawable extends Drawable implements Animatable {
    /** The spinner's colours. */
    public static final class Config {
        public int backgroundColor;
        /**
         * Must be a valid index into colors, because draw reads colors[colorIndex]; lower it
         * before passing setColors a shorter array.
         */
        public int colorIndex;
        /**
         * One opaque colour by default, so index 0 works before setColors is called.
         */
        private int[] colors = {0xFF000000};

        public void setColors(int[] colors) {
            this.colors = colors;
        }
    }

    public final Config config = new Config();
    private final View parent;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean running;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 12 degrees and wraps at 360. That is 30 ticks per turn, roughly half
            // a second at the 16 ms delay.
            angle = (angle + 12f) % 360f;
            invalidateSelf();
            // Reposting only while running is what ends the loop.
            if (running) {
                parent.postDelayed(this, 16L);
            }
        }
    };

    public SpinnerDrawable(Context context, View parent) {
        this.parent = parent;
        // 40 dp in pixels, truncated; for example, density 1.5 gives 60. It sets both intrinsic
        // sizes and scales the arc's inset and stroke.
        this.size = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.backgroundColor);
        canvas.drawOval(bounds, paint);
        // The inset is a quarter of size and the stroke is size/16; size 60 gives a 15 px inset
        // and a 3.75 px stroke. Both derive from size, not from the actual bounds, so larger
        // bounds keep the same inset.
        bounds.inset(size / 4f, size / 4f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 16f);
        paint.setColor(config.colors[config.colorIndex]);
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Without this guard a second post would start a second tick chain, and the arc would turn
        // twice as fast.
        if (!running) {
            running = true;
            parent.post(turn);
        }
    }

    @Override
    public void stop() {
        // Clearing the flag and removing the pending tick freezes the arc at its last angle.
        running = false;
        parent.removeCallbacks(turn);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
