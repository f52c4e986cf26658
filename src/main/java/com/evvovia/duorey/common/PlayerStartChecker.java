/*
 * Lets playback start only when a network is connected and, while a mobile network is up, mobile
 * data is allowed, even if Wi-Fi is also connected.
 */
package com.evvovia.duorey.common;

import android.content.Context;

import org.obmevo.lplayer.media.LPlayerStartCallback;

public final class PlayerStartChecker implements LPlayerStartCallback {
	private Context context;

	public PlayerStartChecker(Context context) {
		this.context = context;
	}
	
	@Override
	public final boolean canPlay() {
		boolean result = true;
		
		if (!ConnectivityHelper.isConnected()) 
			result = false;
        else if (ConnectivityHelper.isNetworkAvailable() && !AppUtil.isMobileDataAllowed(context)) 
        	result = false;
		
		return result;
	}

}
