/*
 * Signs users in or up and keeps the resulting user in LocalStorage. Email sign-up and login post
 * credentials to backend URLs formatted as secure. Twitter and Facebook logins first fetch the
 * profile from that service using the given token, then register it through createUser, which
 * posts the external id, name and avatar URL with a type code. The type codes are 1 for email
 * sign-up, 2 for Twitter and 3 for Facebook. Every path that yields a user saves it before
 * returning.
 */
package com.evvovia.duorey.api.impl;

import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.AccountService;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.ui.UrlFormatter;
import com.evvovia.oauth.OAuthParams;
import com.evvovia.oauth.OAuthRequestor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UserRepository implements AccountService {
	/**
	 * Posts to the same /user/create path that signUp uses, but through the plain URL rather than
	 * the secure one. The returned user replaces the stored one.
	 */
	private static UserEntity createUser(String extId, String name, String icoUrl, int type)
			throws RequestException {
		String url = UrlFormatter.formatUrl("/user/create");

		Map<String, String> params = new HashMap<String,String>();
		params.put("user_ext_id", extId);
		params.put("nick_name", name);
		params.put("user_ico", icoUrl);
		params.put("type", String.valueOf(type));
		
		JSONObject json = HttpClient.parseJson(HttpClient.post(url, params));
		
		UserEntity user = UserEntity.parse(json);
	
		new LocalStorage().saveUser(user);
		
		return user;
	}
	
	private static String[] fetchTwitterProfile(String token, String secret, String userId, String screenName)
			throws RequestException {
		MainApplication app = MainApplication.getInstance(); 
		
		// The OAuth parameters carry the app's Twitter key, secret and callback from string
		// resources. The request itself is signed with the user's token and secret.
		OAuthParams twParams = new OAuthParams(1, 2, app.getString(R.string.twitter_api_key), 
                app.getString(R.string.twitter_api_secret), app.getString(R.string.twitter_api_callback));

		Map<String, String> params = new HashMap<String,String>();

		params.put("user_id", userId);
		params.put("screen_name", screenName);		
		
		String s;
		
		try {
			s = OAuthRequestor.get(twParams, token, secret, "https://api.twitter.com/1.1/users/show.json", params);
		} catch (Exception e) {
			throw RequestException.fromException(e);
		}
		
		JSONObject user;
		String p[];
		
		try {
			user = new JSONObject(s);
			// optString yields an empty string for a missing field, so the array is always three
			// entries long. The entries are id, name and profile image URL, in the order
			// createUser takes them.
			p = new String[] { user.optString("id"), user.optString("name"), user.optString("profile_image_url")};
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}
		
		return p;
	}
	
	private static String[] fetchFacebookProfile(String token)
			throws RequestException {
		Map<String, String> params = new HashMap<String,String>();

		params.put("access_token", token);		
		
		String s = HttpClient.get("https://graph.facebook.com/v2.2/me", params);

		JSONObject user;
		String p[];
		
		try {
			user = new JSONObject(s);
			// Only id and name are read here; the picture comes from a separate Graph call.
			p = new String[] {user.optString("id"), user.optString("name")};
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}
		
		return p;
	}

	private static String fetchFacebookPicture(String token)
			throws RequestException {
		Map<String, String> params = new HashMap<String,String>();

		params.put("access_token", token);
		// redirect=false makes the Graph API return JSON holding data.url instead of redirecting
		// to the image. The size parameters request a 128x128 picture.
		params.put("redirect", "false");
		params.put("height", "128");
		params.put("width", "128");

		String s = HttpClient.get("https://graph.facebook.com/v2.2/me/picture", params);

		JSONObject picture;
		JSONObject data;

		try {
			picture = new JSONObject(s);
			data = picture.optJSONObject("data");
		} catch (JSONException e) {
			throw RequestException.fromParseError(e);
		}

		return data.optString("url");
	}

	@Override
	public final UserEntity signUp(String email, String password) throws RequestException {
		String url = UrlFormatter.formatSecureUrl("/user/create");

		Map<String, String> params = new HashMap<String,String>();
		params.put("user_email", email);
		params.put("user_pwd", password);
		params.put("type", "1");
		
		JSONObject json = HttpClient.parseJson(HttpClient.post(url, params));
		
		UserEntity user = UserEntity.parse(json);
		
		new LocalStorage().saveUser(user);
		
		return user;
	}

	@Override
	public final UserEntity loginWithTwitter(String token, String secret, String userId, String screenName) throws RequestException {
		String p[] = fetchTwitterProfile(token, secret, userId, screenName);		

		return createUser(p[0], p[1], p[2], 2);
	}

	@Override
	public final boolean resetPassword(String email) throws RequestException {
		String url = UrlFormatter.formatUrl("/user/forget");

		Map<String, String> params = new HashMap<String,String>();
		params.put("user_email", email);

		// The parsed reply is discarded. True is returned whenever the post and parse finish
		// without throwing, so a failure surfaces only as an exception.
		HttpClient.parseJson(HttpClient.post(url, params));
		
		return true;
	}

	@Override
	public final UserEntity login(String email, String password)
			throws RequestException {
		String url = UrlFormatter.formatSecureUrl("/user/login");

		Map<String, String> params = new HashMap<String,String>();
		params.put("user_email", email);
		params.put("user_pwd", password);
		
		JSONObject json = HttpClient.parseJson(HttpClient.post(url, params));
		
		UserEntity user = UserEntity.parse(json);
		
		new LocalStorage().saveUser(user);
		
		return user;
	}

	@Override
	public final UserEntity loginWithFacebook(String token) throws RequestException {
		// Two Graph calls run in order with the same token before the backend call. A failure in
		// either one stops the login before anything is saved.
		String[] fbProfile = fetchFacebookProfile(token);

		String profilePicture = fetchFacebookPicture(token);
		
		return createUser(fbProfile[0], fbProfile[1], profilePicture, 3);
	}
}
