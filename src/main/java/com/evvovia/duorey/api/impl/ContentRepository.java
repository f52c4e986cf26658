/*
 * Implements the content service calls. Most methods build a form-parameter map that starts with
 * the stored user's uid and token from LocalStorage, post it to a backend path built by
 * UrlFormatter, and parse the JSON reply into entity objects. The two top-chart methods instead
 * make a GET request to the public iTunes feed. Three methods keep the raw response text in the
 * application cache under a fixed key, so later calls can skip the network. updateUserInfo also
 * writes the returned user back to LocalStorage.
 */
package com.evvovia.duorey.api.impl;

import android.graphics.Point;
import android.util.Base64;

import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.ContentService;
import com.evvovia.duorey.common.BitmapLoader;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.ui.UrlFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContentRepository implements ContentService {
	/**
	 * Parses a reply shaped as {success, message} and returns message only when success is 1. A
	 * missing success field reads as -1, so {"message":"x"} throws with code -1.
	 * {"success":0,"message":"bad"} throws with code 0 and message "bad".
	 * {"success":1,"message":"abc"} returns "abc". Text that is not a JSON object becomes a
	 * parse-error RequestException.
	 */
	private static String checkResponse(String result) throws RequestException {
		JSONObject json;

		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}

		int success = json.optInt("success", -1);

		String message = json.optString("message");

		if (success != 1) {
			throw RequestException.withCode(new Exception(message), success);
		}

		return message;
	}

	@Override
	public final UserEntity updateUserInfo(String photoPath, String thumbnailPath,
			String nickName, String description) throws RequestException {
		String url = UrlFormatter.formatUrl("/user/editprofile");

		Map<String, String> params = new HashMap<String,String>();

		// With no stored user the request is still sent, with an empty uid and token.
		UserEntity loginedUser = new LocalStorage().loadUser();		
		params.put("uid", loginedUser != null ? Integer.toString(loginedUser.user_id()) : "");
		params.put("token", loginedUser != null ? loginedUser.user_token() : "");
		
		// Each image is optional. A null path, or a null result from decodeThumbnail, leaves its
		// field out of the request, so the server gets only the images that decoded.
		if (photoPath != null) {
			byte[] bytes = BitmapLoader.getInstance().decodeThumbnail(photoPath, new Point(256, 256), 1.0f);

			if (bytes != null)				
				params.put("user_ico", Base64.encodeToString(bytes, Base64.DEFAULT));
		}
		
		if (thumbnailPath != null) {
			// The background image gets a 1024x1024 bound, larger than the avatar's 256x256.
			byte[] bytes = BitmapLoader.getInstance().decodeThumbnail(thumbnailPath, new Point(1024, 1024), 2.0f);

			if (bytes != null)
				params.put("user_back_img", Base64.encodeToString(bytes, Base64.DEFAULT));
		}
		
		params.put("nick_name", nickName);
		params.put("user_sig", description);

		JSONObject json = HttpClient.parseJson(HttpClient.post(url, params));		
		
		// The reply is the updated user, and saving it replaces the locally stored user that later
		// calls read their uid and token from.
		UserEntity user = UserEntity.parse(json);

		new LocalStorage().saveUser(user);	
		
		return user;
	}
	
	@Override
	public final String getTopChartCover() throws RequestException {
		// The feed is limited to two entries, and only the first one's large icon is returned. An
		// empty or missing entry list yields null.
		String url = "https://itunes.apple.com/us/rss/topsongs/limit=2/explicit=true/json";

		String s = HttpClient.get(url, null);

		List<SongEntity> songs = null;
		JSONObject json;

		try {
			json = new JSONObject(s).optJSONObject("feed");
			songs = SongEntity.parseFromTopChart(json.optJSONArray("entry"));
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}

		if (songs != null && !songs.isEmpty()) {
			return songs.get(0).ico_big();
		}

		return null;
	}

	@Override
	public final String getPlaylistShareText(int playlistId) throws RequestException {
		String url = UrlFormatter.formatUrl("/music/shorturl");

		Map<String, String> params = new HashMap<String,String>();

		UserEntity user = new LocalStorage().loadUser();
		
		String uid = user != null ? Integer.toString(user.user_id()) : "-1"; 
		
		params.put("uid", uid);
		params.put("token", user != null ? user.user_token() : "");
		// Example: playlist 42 with uid 7 sends "l/42/d/android/u/7". Without a user it sends
		// "l/42/d/android/u/-1".
		params.put("url", "l/" + playlistId + "/d/android/u/" + uid);
		
		// The share text comes back in the message field. Any success value other than 1 throws
		// instead.
		return checkResponse(HttpClient.post(url, params));
	}

	@Override
	public final String getTrackShareText(long trackId) throws RequestException {
		String url = UrlFormatter.formatUrl("/music/shorturl");

		Map<String, String> params = new HashMap<String,String>();

		UserEntity user = new LocalStorage().loadUser();
		
		String uid = user != null ? Integer.toString(user.user_id()) : "-1"; 
		
		params.put("uid", uid);
		params.put("token", user != null ? user.user_token() : "");
		// Same as getPlaylistShareText but with an "s/" prefix. Track 1500 with uid 7 sends
		// "s/1500/d/android/u/7".
		params.put("url", "s/" + trackId + "/d/android/u/" + uid);
		
		return checkResponse(HttpClient.post(url, params));
	}

	@Override
	public final List<UserEntity> getFollowers(int page, int uid) throws RequestException {
		String url = UrlFormatter.formatUrl("/user/myflowuser");

		Map<String, String> params = new HashMap<String, String>();

		UserEntity user = new LocalStorage().loadUser();		
		params.put("uid", user != null ? Integer.toString(user.user_id()) : "-1");
		params.put("token", user != null ? user.user_token() : "");
		params.put("page", String.valueOf(page));
		// -1 means no target. In that case target_uid is left out and only the caller's uid, token
		// and page are sent.
		if (uid != -1) {
			params.put("target_uid", String.valueOf(uid));
		}

		String listEntry = HttpClient.post(url, params);

		return UserEntity.parse(HttpClient.parseJsonArray(listEntry));		
	}

	@Override
	public final List<PlaylistEntity> listPlaylistsByType(String type, int page) throws RequestException {
		String url = UrlFormatter.formatUrl("/music/gethnt");
		
        Map<String, String> params = new HashMap<String, String>();

	    UserEntity user = new LocalStorage().loadUser();		
	    params.put("uid", user == null ? "-1" : Integer.toString(user.user_id()));
	    params.put("token", user == null ? "" : user.user_token());
	    params.put("type", type);
	    params.put("page", String.valueOf(page));

		String listEntry = HttpClient.post(url, params);
	    
		return PlaylistEntity.parse(HttpClient.parseJsonArray(listEntry));
	}

	@Override
	public final Map<String, List<PlaylistEntity>> getHomePlaylists(
			final boolean checkChanged) throws RequestException {
		String json = null;

		// With checkChanged true, a cached body is used when present. With false, the network is
		// always hit and the fresh body overwrites the cache.
		if (checkChanged) {
			json = MainApplication.getInstance().getCachedValue("cachekey_Explore");
		}

		if (json == null) {
			String url = UrlFormatter.formatUrl("/music/index");

			Map<String, String> params = new HashMap<String,String>();
			UserEntity user = new LocalStorage().loadUser();
			params.put("uid", user != null ? Integer.toString(user.user_id()) : "");
			params.put("token", user != null ? user.user_token() : "");
	       
			json = HttpClient.post(url, params);

			// The raw body is cached, not the parsed map, so a cache hit is parsed again on every
			// call.
			MainApplication.getInstance().putCachedValue("cachekey_Explore", json);
		}

		final JSONObject j = HttpClient.parseJson(json);
		
		@SuppressWarnings("serial")
		Map<String,List<PlaylistEntity>> map = new HashMap<String,List<PlaylistEntity>>() {
			{
				JSONArray top = j.optJSONArray("top");
				JSONArray hot = j.optJSONArray("hot");
				JSONArray newList = j.optJSONArray("new");

				put("top", PlaylistEntity.parse(top));
				put("hot", PlaylistEntity.parse(hot));
				put("new", PlaylistEntity.parse(newList));
		}};

		return map;
	}

	@Override
	public final List<ActivityEntity> getActivities(final boolean checkChanged, int page) throws RequestException {
		String jsonString = null;

		// The cache key does not include the page, so with checkChanged true the cached body is
		// returned for whatever page is requested.
		if (checkChanged) {
			jsonString = MainApplication.getInstance().getCachedValue("cachekey_Activity");
		}

		// When checkChanged is false the requested page is always fetched, and a fetch of page 1
		// replaces the cached body.
		if (jsonString == null) {
			String url = UrlFormatter.formatUrl("/user/useractive");

			Map<String, String> params = new HashMap<String,String>();
			UserEntity user = new LocalStorage().loadUser();			
			params.put("uid", user != null ? Integer.toString(user.user_id()) : "");
			params.put("token", user != null ? user.user_token() : "");
			params.put("page", String.valueOf(page));

			jsonString = HttpClient.post(url, params);
			
			// only the first page is cached
			if (page == 1)				
				MainApplication.getInstance().putCachedValue("cachekey_Activity", jsonString);
		}
		
		return ActivityEntity.parse(HttpClient.parseJsonArray(jsonString));
	}

	@Override
	public final List<BaseEntity> getTopChart() throws RequestException {		
		String s = HttpClient.get("https://itunes.apple.com/us/rss/topsongs/limit=30/explicit=true/json", null);

		JSONObject j;
		
		try {
			j = new JSONObject(s).optJSONObject("feed");
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}

		JSONArray entries = j.optJSONArray("entry");

		// Element 0 is a PlaylistEntity created with 1 and the first song's large icon, followed
		// by the songs parsed from the same entries. With 30 entries the list has 31 items, and
		// with no songs it is empty.
		List<BaseEntity> list = new ArrayList<BaseEntity>();

		List<SongEntity> songs = SongEntity.parseFromTopChart(entries);
		if (songs != null && !songs.isEmpty()) {
			PlaylistEntity playlist = PlaylistEntity.create(1, songs.get(0).ico_big());
			list.add(0, playlist);
			list.addAll(SongEntity.parseFromTopChart(entries));
		}

		return list;
	}

	@Override
	public final List<UserEntity> getFollowing(int page, int uid)
			throws RequestException {
		String url = UrlFormatter.formatUrl("/user/myfloweduser");

		Map<String, String> params = new HashMap<String,String>();

		UserEntity user = new LocalStorage().loadUser();
		params.put("uid", user != null ? Integer.toString(user.user_id()) : "-1");
		params.put("token", user != null ? user.user_token() : "");
		params.put("page", String.valueOf(page));
		if (uid != -1) {
			params.put("target_uid", String.valueOf(uid));
		}

		String listEntry = HttpClient.post(url, params);

		return UserEntity.parse(HttpClient.parseJsonArray(listEntry));		
	}

	@SuppressWarnings("serial")
	@Override
	public final Map<String, Object> fetchProfile(final boolean checkChanged)
			throws RequestException {
		String json = null;
		
		if (checkChanged) {
			json = MainApplication.getInstance().getCachedValue("cachekey_Profile");
		}

		// Uses the same cache pattern as getHomePlaylists, under its own key.
		if (json == null) {
			String url = UrlFormatter.formatUrl("/user/myprofile");

			Map<String, String> params = new HashMap<String,String>();

			UserEntity user = new LocalStorage().loadUser();
			params.put("uid", user != null ? Integer.toString(user.user_id()) : "-1");
			params.put("token", user != null ? user.user_token() : "");

			json = HttpClient.post(url, params);

			MainApplication.getInstance().putCachedValue("cachekey_Profile", json);
		}

		JSONObject j = HttpClient.parseJson(json);

		final UserEntity userDetail = UserEntity.parse(j.optJSONObject("user"));

		final List<SongEntity> songRecent = SongEntity.parse(j.optJSONArray("recent"));

		final List<SongEntity> songRecentWeek = SongEntity.parse(j.optJSONArray("recent_week"));
	
		// The result holds exactly three keys: the user object and the two song lists recent and
		// recent_week.
		return new HashMap<String, Object>() {
			{
				put("user", userDetail);
				put("recent", songRecent);
				put("recent_week", songRecentWeek);
		}};
	}
}
