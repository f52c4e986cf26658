/*
 * Passes each broadcast it receives to one listener, which must not be null, until onDestroy runs;
 * after that, broadcasts are ignored.
 */
package org.obmevo.lplayer.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LPlayerReceiver extends BroadcastReceiver {

	/**
	 * volatile, so a destroy on one thread is seen by onReceive on another.
	 */
	private volatile boolean isDestroyed;
	private OnLPlayerBroadcastReceiverListener onReceiverListener;

	public LPlayerReceiver(OnLPlayerBroadcastReceiverListener onReceiverListener) {
		super();

		if (onReceiverListener == null) {
			throw new IllegalArgumentException("The OnLPlayerBroadcastReceiverListener can not be null.");
		}
		this.onReceiverListener = onReceiverListener;
	}

	public void onDestroy() {
		// The flag is raised before the listener is cleared, so onReceive checks it rather than
		// the null listener.
		isDestroyed = true;
		onReceiverListener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isDestroyed) {
			onReceiverListener.onLPlayerReceive(context, intent);
		}
	}

	public interface OnLPlayerBroadcastReceiverListener {

		void onLPlayerReceive(Context context, Intent intent);

	}

}
