/*
 * Reports a played track to the backend. Each call posts the track id and name, together with the
 * auth parameters from LocalStorage, to a URL read from a string resource.
 */
package com.evvovia.duorey.api.impl;

import android.content.Context;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.TrackHandler;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.ui.UrlFormatter;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.media.Track;

class PlayRecordRepository implements TrackHandler {
	private static final String TAG = PlayRecordRepository.class.getSimpleName();
	
	/**
	 * Resolved on first use and then reused. It is volatile, so a value set on one thread is seen
	 * by the others.
	 */
	private volatile String recordUrl;
	
	@Override
	public final boolean playTrack(Context context, Track track) throws RequestException {
		if (StringUtils.isEmpty(recordUrl)) {
			recordUrl = UrlFormatter.formatUrl(
					context.getResources().getString(R.string.uri_track_post_play_record));
		}
		
		
	    Map<String, String> params = new LocalStorage().getAuthParams(4);
	    
	    params.put("sid", Long.toString(track.getTrackId()));
	    params.put("name", track.getTrackName());
	    
	    HttpClient.post(recordUrl, params);
	    
	    // The response body is ignored. True is returned whenever the post does not throw.
	    return true;
	}
}
