/*
 * Hides and shows the status and navigation bars through system UI visibility flags on one view.
 * hide and show only set flags on the view. The listener installed by setup reads each visibility
 * the system reports, updates visible and notifies the FullScreenListener. Below Jelly Bean the
 * listener also hides or shows the action bar and sets or clears the window's FLAG_FULLSCREEN.
 */
package com.evvovia.duorey.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class HoneycombFullScreenHelper extends LegacyFullScreenHelper {
	/**
	 * The listener and visible change only here, when the system reports a change, never directly
	 * in hide() or show().
	 */
	private View.OnSystemUiVisibilityChangeListener systemUiListener = new View.OnSystemUiVisibilityChangeListener() {
        @SuppressWarnings("deprecation")
		@Override public void onSystemUiVisibilityChange(final int visibility) {
            // Detect fullscreen mode
			if ((mask & visibility) != 0) {
			
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					// The framework action bar is tried first, and the support action bar only
					// when there is none.
					final ActionBar actionBar = activity.getActionBar();
					if (actionBar != null) {
						actionBar.hide();
					} else if (activity instanceof ActionBarActivity) {
						android.support.v7.app.ActionBar supportActionBar = ((ActionBarActivity) activity).getSupportActionBar();
						if (supportActionBar != null) {
							supportActionBar.hide();
						}
					}
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN
					);
				}
				
				// The listener runs before visible is updated, so isVisible() called inside it
				// still returns the previous state.
				listener.onVisibilityChange(false);
				visible = false;

            } else {
            	// Reapplies showFlags so the layout flags stay set after the system has cleared
            	// the hide flags.
            	view.setSystemUiVisibility(showFlags);            	
            	
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                	final ActionBar actionBar = activity.getActionBar();
                    if (actionBar != null) {
                        actionBar.show();
                    } else if (activity instanceof ActionBarActivity) {
                        final android.support.v7.app.ActionBar supportActionBar = ((ActionBarActivity) activity).getSupportActionBar();
                        if (supportActionBar != null) {
                            supportActionBar.show();
                        }
                    }
                    activity.getWindow().setFlags(
                            0,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                
                listener.onVisibilityChange(true);
                visible = true;
            }
        }
    };
	
    int showFlags = 0;
    private int hideFlags = View.STATUS_BAR_HIDDEN;
    int mask = View.STATUS_BAR_HIDDEN;
    /**
     * Separate from the private visible in LegacyFullScreenHelper, which this class never uses
     * because it overrides every method that reads it.
     */
    boolean visible = true;
	
	protected HoneycombFullScreenHelper(final Activity activity, final View view) {
        super(activity, view, 6);
        
        // flags is always 6, so both blocks run. showFlags ends as LAYOUT_FULLSCREEN plus
        // LAYOUT_HIDE_NAVIGATION, and hideFlags adds FULLSCREEN, HIDE_NAVIGATION and both layout
        // flags to STATUS_BAR_HIDDEN.
        if ((flags & 2) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if ((flags & 6) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }
	
	@Override
	public final void setup() {
		// Until setup runs, visible never changes and the listener is never called.
		view.setOnSystemUiVisibilityChangeListener(systemUiListener);
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public final void hide() {
		// Only requests the change; state and listener update when the system reports back to
		// systemUiListener.
		view.setSystemUiVisibility(hideFlags);
	}

	@Override
	public final void show() {
		// Setting only the layout flags clears the hide bits, so the reported visibility takes the
		// listener's visible branch.
		view.setSystemUiVisibility(showFlags);
	}
}
