/*
 * Wraps the app's default SharedPreferences for the logged-in user, stored tokens and recent
 * searches. Users are written as JSON by Gson but read back through org.json and UserEntity.parse.
 * getAuthParams builds request parameters from loadUser. Search history is a JSON array of
 * strings, decoded with SearchHistoryTypeToken.
 */
package com.evvovia.duorey.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class LocalStorage {

    public SharedPreferences prefs;
    public Gson gson;

    public LocalStorage() {
        prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        gson = new Gson();
    }

    /**
     * Any exception while reading or building the JSON object returns null, and TokenEntity.parse
     * is never reached.
     */
    public final TokenEntity loadToken(String key) {
        JSONObject jsonObj;
        TokenEntity entity = null;
        try {
            String str = prefs.getString(key, null);
            jsonObj = new JSONObject(str);
        } catch (Exception e) {
            return entity;
        }
        entity = TokenEntity.parse(jsonObj);
        return entity;
    }

    /**
     * With no readable user, uid is "-1" and the token is empty. capacity only sizes the HashMap.
     */
    public final Map<String, String> getAuthParams(int capacity) {
        UserEntity entity = loadUser();
        Map<String, String> map = new HashMap<>(capacity);
        map.put("uid", String.valueOf(entity == null ? -1 : entity.user_id()));
        map.put("token", entity == null ? "" : entity.user_token());
        return map;
    }

    /**
     * Writing uses apply, so the disk write is asynchronous. loadUser only round-trips the entity
     * if UserEntity.parse reads the field names Gson produces.
     */
    public final void saveUser(UserEntity entity) {
        prefs.edit().putString("userEntity", gson.toJson(entity)).apply();
    }

    /**
     * Checks only that the key exists, so it can be true while loadUser returns null for a value
     * that fails to parse.
     */
    public final boolean hasUser() {
        return prefs.contains("userEntity");
    }

    public final UserEntity loadUser() {
        JSONObject jsonObj;
        UserEntity entity = null;
        try {
            String str = prefs.getString("userEntity", null);
            jsonObj = new JSONObject(str);
        } catch (Exception e) {
            return entity;
        }
        entity = UserEntity.parse(jsonObj);
        return entity;
    }

    /**
     * Keeps the history newest-first with no duplicates and at most 10 entries. A value already
     * present moves to the front and the size stays the same. A new value added to a full list of
     * 10 makes 11, and the oldest last entry is dropped.
     */
    public final void addSearchHistory(String value) {
        String json = prefs.getString("searchHistory", "[]");
        List<String> historyList = gson.fromJson(json, new SearchHistoryTypeToken(this).getType());
        if (historyList.contains(value)) {
            historyList.remove(value);
        }
        historyList.add(0, value);
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        prefs.edit().putString("searchHistory", gson.toJson(historyList)).apply();
    }

    /**
     * Returns the empty list for no stored history, because the default is an empty JSON array.
     */
    public final List<String> getSearchHistory() {
        String json = prefs.getString("searchHistory", "[]");
        return gson.fromJson(json, new SearchHistoryTypeToken(this).getType());
    }

}
