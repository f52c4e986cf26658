/*
 * Decides whether playback may start: it refuses when ConnectivityHelper reports no connection,
 * follows the stored mobile-data setting when isNetworkAvailable() is true, and otherwise allows
 * playback.
 */
package com.evvovia.duorey.common;

import android.content.Context;

import org.obmevo.lplayer.media.LPlayerStartCallback;

public class LPlayerStartCallbackImpl implements LPlayerStartCallback {

    private Context context;

    public LPlayerStartCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean canPlay() {
        if (!ConnectivityHelper.isConnected()) {
            return false;
        }
        if(ConnectivityHelper.isNetworkAvailable()) {
            boolean mobileDataSettingState = SettingHelper.getMobileDataSettingState(context);
        	return mobileDataSettingState;
        }
        return true;
    }
}
