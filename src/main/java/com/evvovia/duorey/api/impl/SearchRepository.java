/*
 * Runs searches against three sources. SoundCloud tracks and iTunes songs are fetched through GET
 * requests to their public APIs. Playlists come from a POST to the app's backend that carries the
 * stored user's uid and token. Each reply is parsed into song or playlist entities, and malformed
 * JSON becomes a parse-error RequestException.
 */
package com.evvovia.duorey.api.impl;

import android.content.Context;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.SongService;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.ui.UrlFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchRepository implements SongService {
	@Override
	public final List<SongEntity> searchSongs(Context context, String keywords)
			throws RequestException {
		final Map<String,String> params = new HashMap<String,String>();
		params.put("q", keywords);
		// The client_id comes from a string resource, and the result count is capped at 30 tracks.
		params.put("client_id", context.getResources().getString(R.string.soundcloud_api_key));
		params.put("type", "track");
		params.put("limit", "30");

		String s = HttpClient.get("http://api.soundcloud.com/tracks.json", params);
		
        JSONArray array;
		
		try {
			array = new JSONArray(s);
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}

		return SongEntity.parseFromSoundCloud(array);
	}
	
	@Override
	public final List<PlaylistEntity> searchPlaylists(String keywords)
			throws RequestException {
		String url = UrlFormatter.formatUrl("/music/searchlist");

		Map<String, String> params = new HashMap<String, String>();

		UserEntity user = new LocalStorage().loadUser();
		// Without a stored user, uid is sent as -1 and the token as an empty string.
		params.put("uid", user != null ? Integer.toString(user.user_id()) : "-1");
		params.put("token", user != null ? user.user_token() : "");
		params.put("keywords", keywords);

		return PlaylistEntity.parse(HttpClient.parseJsonArray(HttpClient.post(url, params)));		
	}
	
	@Override
	public final List<SongEntity> searchITunesSongs(String keywords)
			throws RequestException {
		final Map<String,String> params = new HashMap<String,String>();
		
		params.put("term", keywords);
		params.put("media", "music");
		params.put("entity", "song");
		
		String s = HttpClient.get("https://itunes.apple.com/search", params);
		
		JSONObject json;
		JSONArray array = null;
		
		try {
			json = new JSONObject(s);
			// A reply without a results array passes null on to parseFromiTunes.
			array = json.optJSONArray("results");
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}
		
		return SongEntity.parseFromiTunes(array);
	}
}
