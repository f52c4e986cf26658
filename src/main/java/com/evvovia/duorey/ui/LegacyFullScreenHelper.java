/*
 * Shows and hides the bars by changing the window's FLAG_FULLSCREEN directly;
 * FullScreenHelper.create picks it below Honeycomb. Since flags is always 6, setup always adds the
 * layout-in-screen and no-limits flags, and hide and show always change FLAG_FULLSCREEN. State
 * changes and the listener call happen at once, without waiting for a system callback.
 */
package com.evvovia.duorey.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LegacyFullScreenHelper extends FullScreenHelper {
	private boolean visible = true;
	
	protected LegacyFullScreenHelper(final Activity activity, final View view, final int flags) {
		// The flags are fixed to 6 whatever the caller passes
		super(activity, view, 6);
	}

	@Override
	public void setup() {
		// Lay the window out over the whole screen
        if ((flags & 1) == 0) {
        	activity.getWindow().setFlags(
        			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
        			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void hide() {
        if ((flags & 2) != 0) {
        	activity.getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

		// The listener runs before visible changes, so isVisible() inside it still returns the old
		// value.
		listener.onVisibilityChange(false);
		visible = false;
	}

	@Override
	public void show() {
        if ((flags & 2) != 0) {
        	activity.getWindow().setFlags(
        			0, 
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

		listener.onVisibilityChange(true);
		visible = true;
	}

}
