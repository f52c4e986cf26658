/*
 * Toggles the owning activity's noNetworkView on each broadcast by asking ConnectivityManager for
 * the active network: a connected network hides it as INVISIBLE, and anything else shows it.
 */
package com.evvovia.duorey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/** Shows the activity's no-network view while there is no connection. */
final class NetworkStateReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	NetworkStateReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Does nothing while the activity has no such view.
		if (activity.noNetworkView != null) {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// A null active network means there is no connection at all.
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				activity.noNetworkView.setVisibility(View.INVISIBLE);
			} else {
				activity.noNetworkView.setVisibility(View.VISIBLE);
			}
		}
	}
}
