/*
 * Sends Google Analytics events through the tracker held by MainApplication. Every method is
 * static, and each track method passes a fixed category, action and label to sendEvent, so the
 * instance from getInstance carries no state.
 */
package com.evvovia.duorey.common;

import com.google.android.gms.analytics.HitBuilders;
import com.evvovia.duorey.MainApplication;

public final class AnalyticsTracker {
	private static AnalyticsTracker instance = new AnalyticsTracker();
	
	private AnalyticsTracker(){}
	
	public static AnalyticsTracker getInstance(){
		return instance;
	}
	
	/**
	 * Builds one event hit from the three strings and sends it at once.
	 * MainApplication.getInstance() must already return the running application when this is
	 * called.
	 */
	public static void sendEvent(String category, String action, String label) {
		MainApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
					.setCategory(category)
				    .setAction(action)
				    .setLabel(label)
				    .build()
		);
	}
	
	public static void trackManualOut(){
		sendEvent("T_in_manul_1", "out", "t_in_manul_1_out");
	}
	public static void trackHotPlaylistOut(){
		sendEvent("T_in_hot_playlist_1", "out", "h_in_manul_1_out");
	}
	public static void trackNewPlaylistOut(){
		sendEvent("T_in_new_playlist_1", "out", "n_in_manul_1_out");
	}
	public static void trackSongsPlay(){
		sendEvent("D_act", "D_act_click", "songs_paly");
	}
}
