/*
 * Wraps the default SharedPreferences: the user entity and third-party token entities are stored
 * as Gson JSON under string keys, and the recent searches as a JSON array capped at 10 entries.
 * Reads parse the JSON with JSONObject and the models' parse methods, returning null when the key
 * is missing or the text is malformed. Each instance holds its own preferences handle and Gson,
 * and all writes use apply().
 */
package com.evvovia.duorey.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SharedHelper {

    private SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    private Gson mGson = new Gson();
    private static final String KEY_SEARCH_HISTORY = "searchHistory";

    public static final String KEY_TOKEN_SPOTIFY = "key_token_spotify";
    public static final String KEY_TOKEN_RDIO = "key_token_rdio";
    public static final String KEY_TOKEN_SOUNDCLOUD = "key_token_soundcloud";

    private static final String KEY_USER_ENTITY = "userEntity";

    public void saveUserEntity(UserEntity userEntity) {
        sp.edit().putString(KEY_USER_ENTITY, mGson.toJson(userEntity)).apply();
    }

    /**
     * True whenever the key exists, even if its JSON would not parse.
     */
    public boolean isLogin() {
        return sp.contains(KEY_USER_ENTITY);
    }

    public UserEntity loadUserEntity() {
        UserEntity userEntity = null;
        JSONObject jsonObject;
        try {
            // A missing key or text that is not a JSON object throws here, and the method returns
            // null.
            jsonObject = new JSONObject(sp.getString(KEY_USER_ENTITY, null));
        } catch (Exception e) {
            return userEntity;
        }
        userEntity = UserEntity.parse(jsonObject);
        return userEntity;
    }

    public Map<String, String> getUidAndToken() {
        return getUidAndToken(2);
    }

    /**
     * mapSize only sets the initial capacity; the map always gets the same two entries, and
     * callers may add more.
     */
    public Map<String, String> getUidAndToken(final int mapSize) {
        UserEntity userEntity = loadUserEntity();
        Map<String, String> paramMap = new HashMap<>(mapSize);
        // With no stored user, uid is "-1" and token is "".
        paramMap.put("uid", String.valueOf(userEntity == null ? -1 : userEntity.user_id()));
        paramMap.put("token", userEntity == null ? "" : userEntity.user_token());
        return paramMap;
    }

    public void saveTokenEntity(String tokenKey, TokenEntity tEntity) {
        sp.edit().putString(tokenKey, mGson.toJson(tEntity)).apply();
    }

    public TokenEntity loadTokenEntity(String tokenKey) {
        TokenEntity tEntity = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(sp.getString(tokenKey, null));
        } catch (Exception e) {
            return tEntity;
        }
        tEntity = TokenEntity.parse(jsonObject);
        return tEntity;
    }

    public void removeTokenEntity(String tokenKey) {
        sp.edit().remove(tokenKey).apply();
    }

    public void saveSearchHistory(String keyword) {
        String jsonString = sp.getString(KEY_SEARCH_HISTORY, "[]");
        // A missing key reads as "[]", so a first save starts from an empty list.
        List<String> historyList = mGson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
        // Moves a repeated keyword to the front: [b, a] plus a gives [a, b]; an eleventh entry
        // pushes out the oldest at the end.
        if (historyList.contains(keyword)) {
            historyList.remove(keyword);
        }
        historyList.add(0, keyword);
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        sp.edit().putString(KEY_SEARCH_HISTORY, mGson.toJson(historyList)).apply();

    }

    public void deleteSearchHistory(String keyword) {
        String jsonString = sp.getString(KEY_SEARCH_HISTORY, "[]");
        List<String> historyList = mGson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
        // remove drops one occurrence, which is enough because saveSearchHistory keeps the entries
        // unique.
        if (historyList.contains(keyword)) {
            historyList.remove(keyword);
        }
        sp.edit().putString(KEY_SEARCH_HISTORY, mGson.toJson(historyList)).apply();
    }

    public List<String> loadSearchHistory() {
        String jsonString = sp.getString(KEY_SEARCH_HISTORY, "[]");
        List<String> historyList = mGson.fromJson(jsonString, new TypeToken<List<String>>() {
        }.getType());
        return historyList;
    }
}
