/*
 * Fetches the app's music and social data from the server and from the iTunes top-songs feed,
 * turning JSON replies into model lists or maps. Most server calls follow one pattern: read the
 * saved user from SharedHelper, send its uid and token plus any paging fields as a POST, then
 * unwrap the reply with Requestor.parseResultObject or parseResultArray and hand it to an entity
 * parser. Explore, activity and profile can serve a raw reply string from MainApplication's cache
 * under a fixed key and refresh that entry after a network fetch. editProfile also writes the
 * returned user back to SharedHelper.
 */
package com.evvovia.duorey.logic.impl;

import android.graphics.Point;
import android.util.Base64;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.common.NativeImageLoader;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.IWebServiceApiLogic;
import com.evvovia.duorey.models.ActivityEntity;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SimpleWebServiceApiLogic implements IWebServiceApiLogic {

    @Override
    public Map<String, List<PlaylistEntity>> loadExplore(boolean useCache) throws AppException {
        String key = "cachekey_Explore";
        String result = null;
        // When useCache is false or the cache has no entry, result stays null and the server is
        // asked; the raw reply string, not the parsed entities, is what gets cached, so parsing
        // runs again on every call.
        if (useCache) {
            result = MainApplication.getInstance().loadCache(key);
        }
        if (result == null) {
            String endpoint = "/music/index";
            String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

            HashMap<String, String> params = new HashMap<>();

            SharedHelper sharedHelper = new SharedHelper();
            UserEntity userEntity = sharedHelper.loadUserEntity();
            // With no saved user, uid and token are sent as empty strings; several other methods
            // send -1 for a missing uid instead.
            params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "");
            params.put("token", userEntity != null ? userEntity.user_token() : "");

            result = Requestor.post(url, params);
            // The reply is saved as soon as it arrives, so the next call with useCache true reuses
            // it without a request.
            MainApplication.getInstance().saveCache(key, result);
        }

        JSONObject json = Requestor.parseResultObject(result);
        final JSONArray jsonTop = json.optJSONArray("top");
        final JSONArray jsonHot = json.optJSONArray("hot");
        final JSONArray jsonNew = json.optJSONArray("new");
        // Double-brace initialization creates an anonymous HashMap subclass; the three arrays are
        // declared final because its initializer block captures them. A missing key makes
        // optJSONArray return null, and that null is passed to PlaylistEntity.parse unchanged.
        Map<String, List<PlaylistEntity>> map = new HashMap<String, List<PlaylistEntity>>() {{
            put("top", PlaylistEntity.parse(jsonTop));
            put("hot", PlaylistEntity.parse(jsonHot));
            put("new", PlaylistEntity.parse(jsonNew));
        }};
        return map;
    }

    @Override
    public List<PlaylistEntity> loadHotOrNewMorePlaylist(String type, int page) throws AppException {
        String endpoint = "/music/gethnt";
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();

        SharedHelper sharedHelper = new SharedHelper();
        UserEntity userEntity = sharedHelper.loadUserEntity();
        // Unlike loadExplore, a missing user is sent here as uid -1 with an empty token; type and
        // page are passed through as text.
        params.put("uid", userEntity == null ? "-1" : Integer.toString(userEntity.user_id()));
        params.put("token", userEntity == null ? "" : userEntity.user_token());

        params.put("type", type);
        params.put("page", String.valueOf(page));

        String result = Requestor.post(url, params);
        JSONArray json = Requestor.parseResultArray(result);
        return PlaylistEntity.parse(json);
    }

    @Override
    public List<BaseEntity> loadItunesPlaylist() throws AppException {
        // No user or token is sent to this feed, and the GET is given null for its parameter map.
        String url = "https://itunes.apple.com/us/rss/topsongs/limit=30/explicit=true/json";

        String result = Requestor.get(url, null);
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }

        // The songs sit in the entry array under feed in the iTunes JSON.
        json = json.optJSONObject("feed");
        JSONArray jArray = json.optJSONArray("entry");

        List<BaseEntity> basicList = new ArrayList<>();
        List<SongEntity> songList = SongEntity.parseFromTopChart(jArray);
        // The returned list mixes types: index 0 is a PlaylistEntity built from 1 and the first
        // song's large icon, followed by the songs from a second parse of the same array. A null
        // or empty song list gives an empty result; if both parses yield 30 songs, the list holds
        // 31 items.
        if (songList != null && !songList.isEmpty()) {
            String ico_big = songList.get(0).ico_big();
            PlaylistEntity playlistBasic = PlaylistEntity.create(1, ico_big);
            basicList.add(0, playlistBasic);

            List<SongEntity> songListDetai = SongEntity.parseFromTopChart(jArray);
            basicList.addAll(songListDetai);
        }

        return basicList;
    }

    @Override
    public List<ActivityEntity> loadActivity(boolean useCache, int page) throws AppException {
        String key = "cachekey_Activity";
        String result = null;
        if (useCache) {
            result = MainApplication.getInstance().loadCache(key);
        }
        if (result == null) {
            String endpoint = "/user/useractive";
            String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

            HashMap<String, String> params = new HashMap<>();

            SharedHelper sharedHelper = new SharedHelper();
            UserEntity userEntity = sharedHelper.loadUserEntity();
            params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "");
            params.put("token", userEntity != null ? userEntity.user_token() : "");
            params.put("page", String.valueOf(page));

            result = Requestor.post(url, params);
            // Only page 1 is written to the cache, so the entry holds the first page; the lookup
            // above reads that same key whatever page is asked for.
            if (page == 1) {
                MainApplication.getInstance().saveCache(key, result);
            }
        }
        JSONArray json = Requestor.parseResultArray(result);
        return ActivityEntity.parse(json);
    }

    @Override
    public List<PlaylistEntity> loadPlaylist(int page) throws AppException {
        String endpoint = "/music/list";
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();

        SharedHelper sharedHelper = new SharedHelper();
        UserEntity userEntity = sharedHelper.loadUserEntity();
        // A missing user sends an empty uid and token here.
        params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "");
        params.put("token", userEntity != null ? userEntity.user_token() : "");
        params.put("page", String.valueOf(page));

        String result = Requestor.post(url, params);
        JSONArray json = Requestor.parseResultArray(result);
        return PlaylistEntity.parse(json);
    }

    // return map = {user::UserEntity, recent::SongEntity[], recent_week::SongEntity[]}
    @Override
    public Map<String, Object> loadProfile(boolean useCache) throws AppException {
        // A missing user sends uid -1; the whole reply, the user included, is cached under one
        // key, and editProfile does not touch this entry.
        String key = "cachekey_Profile";
        String result = null;
        if (useCache) {
            result = MainApplication.getInstance().loadCache(key);
        }
        if (result == null) {
            String endpoint = "/user/myprofile";
            String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

            HashMap<String, String> params = new HashMap<>();

            SharedHelper sharedHelper = new SharedHelper();
            UserEntity userEntity = sharedHelper.loadUserEntity();
            params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "-1");
            params.put("token", userEntity != null ? userEntity.user_token() : "");

            result = Requestor.post(url, params);
            MainApplication.getInstance().saveCache(key, result);
        }
        JSONObject json = Requestor.parseResultObject(result);

        // optJSONObject returns null when the user object is absent, and that null goes straight
        // to UserEntity.parse.
        final UserEntity userEntity = UserEntity.parse(json.optJSONObject("user"));
        final List<SongEntity> recentList = SongEntity.parse(json.optJSONArray("recent"));
        final List<SongEntity> recentWeekList = SongEntity.parse(json.optJSONArray("recent_week"));
        Map<String, Object> map = new HashMap<String, Object>() {{
            put("user", userEntity);
            put("recent", recentList);
            put("recent_week", recentWeekList);
        }};

        return map;
    }

    @Override
    public UserEntity editProfile(String cover, String background, String name, String description)
            throws AppException {
        String endpoint = "/user/editprofile";
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();

        SharedHelper sharedHelper = new SharedHelper();
        UserEntity userEntity = sharedHelper.loadUserEntity();
        params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "");
        params.put("token", userEntity != null ? userEntity.user_token() : "");
        // A null path, or a load that returns null bytes, leaves user_ico out of the request;
        // otherwise the image is loaded with a 256 by 256 Point and 1.0f, then Base64-encoded with
        // DEFAULT flags, which wrap the output in lines.
        if (cover != null) {
            byte[] bytesCover = NativeImageLoader.getInstance()
                    .loadNativeImageToByteArray(cover, new Point(256, 256), 1.0f);
            if (bytesCover != null) {
                String encodeCover = Base64.encodeToString(bytesCover, Base64.DEFAULT);
                params.put("user_ico", encodeCover);
            }
        }
        // The background follows the same rule with a 1024 by 1024 Point and 2.0f, and is sent as
        // user_back_img only when bytes come back.
        if (background != null) {
            byte[] bytesBackground = NativeImageLoader.getInstance()
                    .loadNativeImageToByteArray(background, new Point(1024, 1024), 2.0f);
            if (bytesBackground != null) {
                String encodeBackground = Base64.encodeToString(bytesBackground, Base64.DEFAULT);
                params.put("user_back_img", encodeBackground);
            }
        }
        // Name and description are put even when null, unlike the two images.
        params.put("nick_name", name);
        params.put("user_sig", description);

        String result = Requestor.post(url, params);
        JSONObject json = Requestor.parseResultObject(result);

        UserEntity newUserEntity = UserEntity.parse(json);
        // The server's updated user is saved back through the same SharedHelper instance that
        // supplied the uid and token above.
        sharedHelper.saveUserEntity(newUserEntity);
        return newUserEntity;
    }

    @Override
    public List<UserEntity> loadFollow(int page, int toUid) throws AppException {
        String endpoint = "/user/myflowuser";
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();

        SharedHelper sharedHelper = new SharedHelper();
        UserEntity userEntity = sharedHelper.loadUserEntity();
        params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "-1");
        params.put("token", userEntity != null ? userEntity.user_token() : "");
        params.put("page", String.valueOf(page));
        if (toUid != -1) {
            params.put("target_uid", String.valueOf(toUid));
        }

        String result = Requestor.post(url, params);
        JSONArray json = Requestor.parseResultArray(result);
        return UserEntity.parse(json);
    }

    @Override
    public List<UserEntity> loadFollowed(int page, int toUid) throws AppException {
        String endpoint = "/user/myfloweduser";
        String url = UrlUtils.getPrimaryUrlWithHttp(endpoint);

        HashMap<String, String> params = new HashMap<>();

        SharedHelper sharedHelper = new SharedHelper();
        UserEntity userEntity = sharedHelper.loadUserEntity();
        params.put("uid", userEntity != null ? Integer.toString(userEntity.user_id()) : "-1");
        params.put("token", userEntity != null ? userEntity.user_token() : "");
        params.put("page", String.valueOf(page));
        if (toUid != -1) {
            params.put("target_uid", String.valueOf(toUid));
        }

        String result = Requestor.post(url, params);
        JSONArray json = Requestor.parseResultArray(result);
        return UserEntity.parse(json);
    }
}
