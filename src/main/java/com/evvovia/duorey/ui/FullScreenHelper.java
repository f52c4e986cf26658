package com.evvovia.duorey.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The <code> FullScreenHelper </code> provides a simple interface to manage
 * the fullscreen status bar.
 */
public abstract class FullScreenHelper {
	/**
	 * Shared default so listener is never null and callers never need a null check.
	 */
	private static FullScreenListener noOpListener = new FullScreenListener() {
        @Override public void onVisibilityChange(boolean visible) {
            // NO-OP
        }
    };

    protected FullScreenListener listener = noOpListener;

    protected Activity activity;
    protected View view;

    protected int flags;
	
	protected FullScreenHelper(final Activity activity, final View view, final int flags) {
        this.activity = activity;
        this.view = view;
        this.flags = flags;
    }

    /**
     * On Honeycomb and later, system UI visibility flags are used; older releases use window
     * flags.
     */
    public static FullScreenHelper create(final Activity activity, final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new HoneycombFullScreenHelper(activity, view);
        } else {
            // The legacy helper stores 6 whatever is passed here.
            final int DEFAULT_FLAGS = 6;
            return new LegacyFullScreenHelper(activity, view, DEFAULT_FLAGS);
        }
    }
	
	/**
     * Perform setup for this flag.
     */
    public abstract void setup();

	/**
     * Returns <code> true </code> if the status bar is currently visible.
     */
    public abstract boolean isVisible();
	
	/**
     * Performs a hiding of the full screen status bar.
     */
    public abstract void hide();

	/**
     * Performs a showing of the full screen status bar.
     */
    public abstract void show();
	
	public final void setListener(final FullScreenListener newListener) {
        // Passing null restores the no-op listener.
        this.listener = (newListener == null) ? noOpListener : newListener;
    }
}
