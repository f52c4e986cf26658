/*
 * Draws four filled bars, bottom-aligned and centred across the view, whose heights come from
 * packed level values. Every instance shares one static worker that runs on a background
 * HandlerThread. The first view attached registers the worker's player-status receiver and starts
 * it, and the last view detached unregisters and tears it down. Heights reach the view in two
 * ways: onLayout scales the worker's levels into a resting array, and setTargetHeights hands over
 * a one-shot array under the view's lock and asks for a redraw.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

import com.evvovia.duorey.R;

import org.obmevo.lplayer.content.LPlayerReceiver;

/**
 * A small view that shows the visualization effect of the player.
 */
public class PlayerStatusView extends View {

    private static final String TAG;

    private static HandlerThread handlerThread = new HandlerThread("player-status-view");

// ------------------------------------------------------------------------

    static {
        TAG = PlayerStatusView.class.getSimpleName();
        handlerThread.start();
    }

// ------------------------------------------------------------------------

    private int barWidth;
    private int barSpacing;
    private int barColor;

    private float scale;
    private float[] targetHeights;
    private float[] currentHeights;
    private Paint paint;


// ------------------------------------------------------------------------

    private static final StatusWorker worker;

// ------------------------------------------------------------------------

    static {
        // Runs after the static block that starts handlerThread, so getLooper returns the thread's
        // looper rather than the null it gives for a thread that was never started.
        worker = new StatusWorker(handlerThread.getLooper());
    }

// ------------------------------------------------------------------------

    public PlayerStatusView(Context context) {
        this(context, null);
    }

    public PlayerStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attrs, width, spacing and colour all stay 0, so the bars are zero-width and
        // painted fully transparent. With attrs, a missing colour falls back to 0x00FFFFFF, whose
        // zero alpha byte is also transparent.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayerStatusView);
            barWidth = ta.getDimensionPixelSize(0, 0);
            barSpacing = ta.getDimensionPixelSize(2, 0);
            barColor = ta.getColor(1, 0x00FFFFFF);
            ta.recycle();
        }

        paint = new Paint();
        paint.setColor(barColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores the new frame under the view's monitor, the same lock onDraw takes to consume it.
     * postInvalidate queues the redraw and may be called from a non-UI thread.
     */
    final void setTargetHeights(float[] heights) {
        synchronized (this) {
            targetHeights = heights;
        }
        postInvalidate();
    }

    /**
     * Each level keeps only bits 25–28 (mask, then shift by 25), which gives 0–15, and is then
     * multiplied by scale. Example: 0x1A000000 yields 13, which with scale 10 becomes a 130 px
     * bar.
     */
    final float[] scaleHeights(int[] levels) {
        int len = levels.length;
        float[] result = new float[len];
        for (int i = 0; i < len; ++i) {
            float val = ((levels[i] & 0x1E000000) >> 25);
            result[i] = val * scale;
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An empty view set means no view holds the worker yet, so only the first attached view
        // creates the receiver, registers it and starts the worker.
        if (worker.views.size() == 0) {
            // start worker for once
            worker.receiver = new LPlayerReceiver(worker);
            worker.broadcastManager = LocalBroadcastManager.getInstance(getContext()
                    .getApplicationContext());

            // register broadcast receiver
            IntentFilter filter = new IntentFilter("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
            worker.broadcastManager.registerReceiver(worker.receiver, filter);

            worker.execute();
        }

        // The contains check keeps a view from being listed twice if it is attached again without
        // a detach in between.
        if (!worker.views.contains(this)) {
            worker.views.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        worker.views.remove(this);

        // Once the last view has left, the receiver is unregistered and destroyed and playing is
        // cleared, so the next attach rebuilds everything from scratch.
        if (worker.views.size() == 0) {
            // reset worker
            worker.broadcastManager.unregisterReceiver(worker.receiver);
            worker.broadcastManager = null;

            worker.receiver.onDestroy();
            worker.receiver = null;

            worker.playing = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] heights;
        final int barCount = 4;

        int totalW = getWidth();
        int maxH = getHeight() - getPaddingBottom();
        int w = barWidth + barSpacing;
        // Centres the group of bars. Example: width 100, barWidth 10 and spacing 5 give a group of
        // 55 and dx 22, so the bars start at 22, 37, 52 and 67.
        int dx = (totalW - (barWidth * barCount + barSpacing * (barCount - 1))) / 2;
        int dy = maxH;

        // Balances the restore below.
        canvas.save();
        synchronized (this) {
            // A pending target array is used for this one frame and then cleared. A later redraw
            // without new targets falls back to currentHeights from onLayout. Whichever array is
            // used needs at least four entries, because the loop reads four.
            heights = (targetHeights == null) ? currentHeights : targetHeights;
            targetHeights = null;
        }

        for (int i = 0; i < barCount; ++i) {
            float h = heights[i];
            float left = dx + i * w;
            float right = left + barWidth;
            float top = dy - h;

            canvas.drawRect(new RectF(left, top, right, dy), paint);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int targetHeight = getHeight() - (paddingBottom + paddingTop);
        // Maps the 0–15 level range onto the content height. Example: height 170 with 10px top and
        // bottom padding gives 150, so scale is 10.
        scale = targetHeight / (15.0f);
        // A content height of zero or less (padding at least as tall as the view) would give flat
        // or inverted bars, so scale falls back to 1.
        if (0f >= scale) {
            scale = 1f;
        }

        // Recomputes the resting heights from the worker's shared levels each time layout, and
        // with it scale, may have changed.
        currentHeights = scaleHeights(worker.levels);
    }
}
