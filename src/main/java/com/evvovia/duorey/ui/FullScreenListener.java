/*
 * Told true when the bars become visible, false when hidden.
 */
package com.evvovia.duorey.ui;

public interface FullScreenListener {
	public void onVisibilityChange(boolean visible);
}
