/*
 * Searches for playlists on the app's server and for songs on SoundCloud and iTunes. Playlist
 * search posts the keywords with the stored user's id and token to a fixed path. The two song
 * searches issue GET requests to the public search APIs and parse the JSON into SongEntity lists,
 * and the SoundCloud one runs only when a SoundCloud token is stored.
 */
package com.evvovia.duorey.logic.impl;

import android.content.Context;
import android.content.res.Resources;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.ISearchSongsLogic;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SimpleSearchSongsLogic implements ISearchSongsLogic {
    @Override
    public List<PlaylistEntity> searchPlaylist(String query) throws AppException {
        // The search path is a literal here rather than a string resource.
        String url = UrlUtils.getPrimaryUrlWithHttp("/music/searchlist");

        Map<String, String> mapParams = new HashMap<String, String>();
        UserEntity user = new SharedHelper().loadUserEntity();
        // Without a stored user the request still goes out, with uid -1 and an empty token.
        mapParams.put("uid", user != null ? Integer.toString(user.user_id()) : "-1");
        mapParams.put("token", user != null ? user.user_token() : "");
        mapParams.put("keywords", query);//search keywords

        String json = Requestor.post(url, mapParams);

        JSONArray jsonArray = Requestor.parseResultArray(json);
        return PlaylistEntity.parse(jsonArray);
    }

    @Override
    public List<SongEntity> searchFromSoundCloud(Context context, String query) throws AppException {
        List<SongEntity> listEntity = null;
        SharedHelper helper = new SharedHelper();
        // The SoundCloud token is read from the shared store under this key; without it the method
        // makes no request and returns null rather than an empty list.
        TokenEntity token = helper.loadTokenEntity("key_token_soundcloud");

        if(token != null){
            String url = "https://api.soundcloud.com/tracks.json";

            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("q", query);//search keywords
            Resources resources = context.getResources();
            String soundcloudKey = resources.getString(R.string.soundcloud_api_key);
            mapParams.put("client_id", soundcloudKey);
            // Both the app's client id from resources and the user's access token travel as query
            // parameters.
            mapParams.put("access_token", token.access_token());

            String jsonData = Requestor.get(url, mapParams);

            try {
                // The SoundCloud reply must be a top-level JSON array; anything else throws
                // JSONException, which is printed and rethrown as AppException.json.
                JSONArray array = new JSONArray(jsonData);
                listEntity = SongEntity.parseFromSoundCloud(array);
            } catch (JSONException e) {
                e.printStackTrace();
                throw AppException.json(e);
            }
        }

        return listEntity;
    }

    @Override
    public List<SongEntity> searchFromiTunes(String query) throws AppException {
        List<SongEntity> listEntity = null;

        String url = "https://itunes.apple.com/search";
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("term", query);//search keywords
        // media and entity narrow the iTunes search to songs.
        mapParams.put("media", "music");
        mapParams.put("entity", "song");

        String json = Requestor.get(url, mapParams);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Hits sit under results; optJSONArray gives null when that field is missing, and the
            // null goes on to parseFromiTunes.
            JSONArray array = jsonObject.optJSONArray("results");
            listEntity = SongEntity.parseFromiTunes(array);
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }
        return listEntity;
    }
}
