/*
 * Tracks whether mobile or Wi-Fi is connected and pauses the player when playback shouldn't go on.
 * init stores the context and fills the cached flags on a pool thread. As a broadcast receiver,
 * each intent refreshes the flags and pauses the player client when no network is up, or when
 * mobile is up and mobile data isn't allowed, even if Wi-Fi is also up. isConnected reads the
 * cached flags, while isNetworkAvailable asks the system about the mobile network each time.
 */
package com.evvovia.duorey.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;

public class ConnectivityHelper extends BroadcastReceiver {
	private static final String TAG = ConnectivityHelper.class.getSimpleName();
	private static Context appContext;
	/**
	 * Volatile, so the flags written by the pool thread or the receiver are seen by every thread
	 * that reads them.
	 */
	private static volatile boolean mobileConnected;
	private static volatile boolean wifiConnected;
	
	/**
	 * Must run before isNetworkAvailable, which uses appContext. Until the background update
	 * finishes, isConnected returns false.
	 */
	public static void init(Context context){
		appContext = context;
		new AsyncTask<Context, Void, Void>() {
			@Override
			protected Void doInBackground(Context... params) {
				Context context = params[0];
				
				updateState(context);
				
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
	}
	
	public static boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Only the mobile network counts here; a connected Wi-Fi alone gives false.
		Boolean result = networkInfo != null && networkInfo.isConnected();
		
		return result;
	}
	public static boolean isConnected(){
		return mobileConnected || wifiConnected;
	}
	
	static void updateState(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		mobileConnected = mobileInfo != null && mobileInfo.isConnected();
		wifiConnected = wifiInfo != null && wifiInfo.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		updateState(context);
		
		if (!isConnected() || (mobileConnected && !AppUtil.isMobileDataAllowed(context))) {
			try {
				ILPlayerClient client = null;
				if ((client = PlayerProxy.getLPlayerClient()) != null) 
					client.pause();
			} catch (IllegalStateException ex) {
				return;
			}
		}
	}
}
