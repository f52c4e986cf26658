/*
 * Signs a user in or up on the app server, either with email and password or by first reading a
 * profile from Facebook or Twitter and registering it through one shared create call. The vendor
 * flows fetch an id, name and icon from the provider, then createUserByVendor posts them with a
 * numeric type: 3 for Facebook and 2 for Twitter, while createAccount sends 1. Every path that
 * gets a user back parses it with UserEntity.parse and saves it through SharedHelper before
 * returning it. JSON parse failures in this file are rethrown as AppException.json, and failures
 * of the Twitter request as AppException.network.
 */
package com.evvovia.duorey.logic.impl;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.IUserConnectLogic;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;
import com.evvovia.oauth.OAuthParams;
import com.evvovia.oauth.OAuthRequestor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SimpleUserConnectLogic implements IUserConnectLogic {

    @Override
    public UserEntity connectWithFacebook(String token) throws AppException {
        // load data from facebook
        String[] idAndName = loadFacebookIdAndName(token);
        String icon = loadFacebookIcon(token);

        // create real user
        UserEntity entity = createUserByVendor(idAndName[0], idAndName[1], icon, 3);
        return entity;
    }

    /**
     * Returns a two-element array, with the Facebook id at index 0 and the name at index 1;
     * optString yields an empty string for a missing key, so an absent field reaches the server as
     * empty instead of failing here.
     */
    private String[] loadFacebookIdAndName(String token) throws AppException {
        String url = "https://graph.facebook.com/v2.2/me";
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("access_token", token);

        String result = Requestor.get(url, extraMap);
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // The parse error is logged, then rethrown as an AppException so callers handle one
            // exception type.
            throw AppException.json(e);
        }

        String id = json.optString("id");
        String name = json.optString("name");
        return new String[]{id, name};
    }

    private String loadFacebookIcon(String token) throws AppException {
        String url = "https://graph.facebook.com/v2.2/me/picture";
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("access_token", token);
        // redirect=false makes the picture endpoint answer with JSON describing the image instead
        // of the image bytes, which is what lets the reply be parsed below; height and width ask
        // for a 128 by 128 picture.
        extraMap.put("redirect", "false");
        extraMap.put("height", "128");
        extraMap.put("width", "128");

        String result = Requestor.get(url, extraMap);
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }

        // The picture URL sits under the data object of the reply.
        return json.optJSONObject("data").optString("url");
    }

    @Override
    public UserEntity connectWithTwitter(String token, String secret, String userId, String screenName)
            throws AppException {
        // The array holds id, name and icon at indexes 0, 1 and 2, which matches the argument
        // order of createUserByVendor.
        String[] idNameAndIcon = loadTwitterProfile(token, secret, userId, screenName);
        UserEntity user = createUserByVendor(idNameAndIcon[0], idNameAndIcon[1], idNameAndIcon[2], 2);
        return user;
    }

    /**
     * Signs a users/show request with OAuth, using the app's key, secret and callback from string
     * resources plus the user's token and secret, and looks the user up by both id and screen
     * name.
     */
    private String[] loadTwitterProfile(String token, String secret, String userId, String screneName)
            throws AppException {
        String url = "https://api.twitter.com/1.1/users/show.json";
        MainApplication app = MainApplication.getInstance();
        OAuthParams params = new OAuthParams(
                1,
                2,
                app.getString(R.string.twitter_api_key),
                app.getString(R.string.twitter_api_secret),
                app.getString(R.string.twitter_api_callback));

        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("user_id", userId);
        extraMap.put("screen_name", screneName);

        String result;
        try {
            // Any exception from the signed request, checked or not, becomes a network
            // AppException, which keeps it apart from the JSON errors handled below.
            result = OAuthRequestor.get(params, token, secret, url, extraMap);
        } catch (Exception e) {
            e.printStackTrace();
            throw AppException.network(e);
        }

        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }

        String id = json.optString("id");
        String name = json.optString("name");
        String icon = json.optString("profile_image_url");
        return new String[]{id, name, icon};
    }

    /**
     * Registers an externally authenticated user on the app server; the reply is unwrapped by
     * Requestor.parseResultObject, parsed into a UserEntity and saved through SharedHelper before
     * it is returned.
     */
    private UserEntity createUserByVendor(String id, String name, String icon, int type) throws AppException {
        String endpoint = "/user/create";
        // Built with the plain HTTP variant of the primary URL, while createAccount and login use
        // the HTTPS variant.
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_ext_id", id);
        params.put("nick_name", name);
        params.put("user_ico", icon);
        params.put("type", String.valueOf(type));

        String result = Requestor.post(url, params);
        JSONObject json = Requestor.parseResultObject(result);

        UserEntity userEntity = UserEntity.parse(json);
        SharedHelper sharedHelper = new SharedHelper();
        sharedHelper.saveUserEntity(userEntity);
        return userEntity;
    }

    @Override
    public UserEntity createAccount(String username, String password) throws AppException {
        String endpoint = "/user/create";
        String url = UrlUtils.getPrimaryUrlWithHttps(endpoint);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_email", username);
        params.put("user_pwd", password);
        params.put("type", "1");

        String result = Requestor.post(url, params);
        JSONObject json = Requestor.parseResultObject(result);

        UserEntity userEntity = UserEntity.parse(json);
        SharedHelper sharedHelper = new SharedHelper();
        sharedHelper.saveUserEntity(userEntity);
        return userEntity;
    }

    @Override
    public UserEntity login(String username, String password) throws AppException {
        String endpoint = "/user/login";
        String url = UrlUtils.getPrimaryUrlWithHttps(endpoint);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_email", username);
        params.put("user_pwd", password);

        String result = Requestor.post(url, params);
        JSONObject json = Requestor.parseResultObject(result);

        UserEntity userEntity = UserEntity.parse(json);
        SharedHelper sharedHelper = new SharedHelper();
        sharedHelper.saveUserEntity(userEntity);
        return userEntity;
    }

    @Override
    public boolean findPassword(String email) throws AppException {
        String endpoint = "/user/forget";
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_email", email);

        String result = Requestor.post(url, params);
        Requestor.parseResultObject(result);

        return true;
    }
}
