package com.evvovia.duorey.api.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Base64;

import com.google.gson.Gson;
import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.PlaylistService;
import com.evvovia.duorey.api.PlaylistInfoParams;
import com.evvovia.duorey.common.BitmapLoader;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.common.PreferencesManager;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.PlaylistInfo;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.SongInfo;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.ui.UrlFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Playlist calls against the app server. URL fields are filled from resources on first use. They
 * are volatile so a filled value is seen by other threads, and a race only repeats the same
 * lookup.
 */
final class PlaylistServerLogic implements PlaylistService {
    private static final String tag = PlaylistServerLogic.class.getSimpleName();

    private volatile String subscribeUrl;
    private volatile String likeUrl;
    private volatile String followUrl;
    private volatile String detailUrl;
    private volatile String deleteTrackUrl;
    private volatile String createUrl;
    private volatile String updateUrl;

    /**
     * Sends act for playlist lid to the like endpoint. act is the add or del action string.
     */
    private PlaylistEntity postLikeAction(Resources res, int lid, String act) throws RequestException{
        if (StringUtils.isEmpty(likeUrl)){
            likeUrl = res.getString(R.string.uri_playlist_like);
        }// end of if
        return postPlaylistAction(likeUrl, lid, act);
    }// end of postLikeAction

    /**
     * Shared by the like and follow actions. Adds lid and act to the auth params and returns the
     * playlist parsed from the reply.
     */
    private static PlaylistEntity postPlaylistAction(String uri, int lid, String act)
            throws RequestException{
        // Prepare url
        uri = UrlFormatter.formatUrl(uri);

        // Prepare post parameters
        Map<String, String> postParams = new LocalStorage().getAuthParams(2);
        postParams.put("lid", Integer.toString(lid));
        postParams.put("act", act);
        // Send request to server
        uri = HttpClient.post(uri, postParams);
        PlaylistEntity retval = PlaylistEntity.parse(HttpClient.parseJson(uri));
        return retval;
    }// end of postPlaylistAction method

    /**
     * Fetches one page of subscribed playlists. The raw reply for page 1 is cached in pref so that
     * listUserPlaylists can answer without a request.
     */
    private List<PlaylistEntity> loadSubscribedPlaylistsFromServer(final Context context,
                                                                            int page,
                                                                            final SharedPreferences pref,
                                                                            Object optTag)
            throws RequestException {
        // Prepare url
        if (StringUtils.isEmpty(subscribeUrl)){
            subscribeUrl = context.getResources().getString(R.string.uri_playlist_subscibe_list);
        }// end of if
        String uri = UrlFormatter.formatUrl(subscribeUrl);

        // Prepare post parameters
        Map<String, String> postParams = new LocalStorage().getAuthParams(2);
        postParams.put("page", Integer.toString(page));
        // Send request to server
        uri = HttpClient.post(uri, postParams, optTag);
        List<PlaylistEntity> retval = PlaylistEntity.parse(HttpClient.parseJsonArray(uri));

        // Only page 1 is cached. commit() writes synchronously, so the cache is on disk before
        // this returns.
        if (1 == page){
            PreferencesManager.register(context, "playlist_subscibe");
            // Stores the raw response text, which listUserPlaylists parses again.
            pref.edit().putString("extra_playlist_from_server", uri).commit();
        }// end of if :: store result of page 1

        return retval;
    }// end of loadSubscribedPlaylistsFromServer method

    private PlaylistEntity postFollowAction(Resources res, int lid, String act) throws RequestException{
        if (StringUtils.isEmpty(followUrl)){
            followUrl = res.getString(R.string.uri_playlist_follow);
        }// end of if
        return postPlaylistAction(followUrl, lid, act);
    }// end of postFollowAction method

    @Override
    public PlaylistDetailEntity getPlaylistDetail(Context context, int listId, int page)
            throws RequestException {
        // Prepare url
        if (StringUtils.isEmpty(detailUrl)){
            detailUrl = context.getResources().getString(R.string.uri_playlist_detail);
        }// end of if
        String uri = UrlFormatter.formatUrl(detailUrl);

        // Prepare post parameters
        Map<String, String> postParams = new LocalStorage().getAuthParams(2);
        postParams.put("lid", Integer.toString(listId));
        // Page 0 asks for the whole track list as "all"; any other value asks for that single
        // page.
        postParams.put("page", (0 == page) ? "all" : Integer.toString(page));
        // Send request to server
        uri = HttpClient.post(uri, postParams);

        // Prepare to parse result

        // Parse result
        JSONObject obj = HttpClient.parseJson(uri);

        // "data_list" holds the playlist itself, and "data" holds its tracks, each with a "user"
        // and a "music" object.
        JSONObject optObj = obj.optJSONObject("data_list");
        PlaylistEntity list = PlaylistEntity.parse(optObj);

        JSONArray optArr = obj.optJSONArray("data");
        // A missing "data" array counts as no tracks, and infos stays null rather than empty.
        int N = (optArr == null) ? 0 :optArr.length();
        ArrayList<TrackInfoOfPlaylistEntity> infos = null;
        if (N > 0){
            infos = new ArrayList<>(N);
            UserEntity user;
            SongEntity song;
            JSONObject real;
            for (int i = 0; i < N; ++i){
                real = optArr.optJSONObject(i);

                user = UserEntity.parse(real.optJSONObject("user"));
                song = SongEntity.parse(real.optJSONObject("music"));
                infos.add(TrackInfoOfPlaylistEntity.create(3,
                        user, song));
            }// end of for :: parse all infos
        }// end of if :: If any info
        // Both flags are true only for the value 1; a missing or other value gives false.
        boolean isDing = obj.optInt("isDing", 0) == 1;
        boolean isFlow = obj.optInt("isFlow", 0) == 1;
        PlaylistDetailEntity retval = PlaylistDetailEntity.create(4,
                                        list, infos, isDing, isFlow);
        return retval;
    }// end of getPlaylistDetail method

    /**
     * Sends the add action to the like endpoint for lid.
     */
    @Override
    public PlaylistEntity likePlaylist(Context context, int lid) throws RequestException {
        Resources res = context.getResources();
        String act = res.getString(R.string.server_action_add);
        return postLikeAction(res, lid, act);
    }// end of likePlaylist method

    /**
     * Posts title as list_name to the creator endpoint and returns the playlist parsed from the
     * reply.
     */
    @Override
    public PlaylistEntity createPlaylist(Context context, String title) throws RequestException {
        if (StringUtils.isEmpty(createUrl)){
            createUrl = context.getResources().getString(R.string.uri_playlist_creator);
        }// end of if
        String uri = createUrl;

        // Prepare url
        uri = UrlFormatter.formatUrl(uri);

        // Prepare post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(3);
        postParams.put("list_name", title);

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        PlaylistEntity retval = PlaylistEntity.parse(HttpClient.parseJson(uri));
        return retval;
    }// end of createPlaylist method

    @Override
    public List<PlaylistEntity> listPlaylists(Context context, int page, Object optTag) throws RequestException {
        return loadSubscribedPlaylistsFromServer(context, page,
                context.getSharedPreferences("playlist_subscibe", Context.MODE_PRIVATE), optTag);
    }// end of listPlaylists method

    @Override
    public void cancelRequests(Object sender) {
        // Passes sender straight to HttpClient.cancel, with no check against a stored caller.
        HttpClient.cancel(sender);
    }// end of cancelRequests method

    /**
     * Posts lid and list_name to the play-count endpoint. The parsed reply is discarded, so the
     * result is true whenever nothing throws.
     */
    @Override
    public boolean postPlayCount(Context context, PlaylistEntity list) throws RequestException {
        // Prepare url
        String uri = UrlFormatter.formatUrl(context.getResources().getString(R.string.uri_playlist_post_play_count));
        // Prepare post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("lid", Integer.toString(list.lid()));
        postParams.put("list_name", list.list_name());

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        // Ignore the response
        HttpClient.parseJson(uri);
        return true;
    }// end of postPlayCount method

    @Override
    public boolean addSong(Context context,
                                         SongInfo song,
                                         PlaylistInfo order) throws RequestException {
        // Prepare url
        String uri = UrlFormatter.formatUrl(context.getResources().getString(R.string.uri_playlist_added));
        // Prepare post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("lid", String.valueOf(order.lid()));
        // The song is sent whole, serialized by Gson.
        postParams.put("data", new Gson().toJson(song));

        String result = HttpClient.post(uri, postParams);

        // Processing result
        HttpClient.parseJson(result);
        return true;
    }// end of addSong method

    /**
     * Sends playlistId as lid, the cover read from coverPath, name as list_name and description
     * as comments. Empty fields are left out, so only supplied values are sent.
     */
    @Override
    public BaseEntity[] updatePlaylist(Context context, final PlaylistInfoParams params) throws RequestException {
        if (StringUtils.isEmpty(updateUrl)){
            updateUrl = context.getResources().getString(R.string.uri_playlist_update);
        }// end of if
        String uri = updateUrl;

        // Prepare uri, assign parameters
        uri = UrlFormatter.formatUrl(uri);

        // Prepare post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(6);
        postParams.put("lid", Integer.toString(params.playlistId));

        String coverPath = params.coverPath;
        if (StringUtils.isNotEmpty(coverPath)) {
            BitmapLoader loader = BitmapLoader.getInstance();
            // Decoded within 1024x1024 and sent Base64-encoded. If decoding returns null, no cover
            // is sent and the other fields still go.
            byte[] data = loader.decodeThumbnail(coverPath, new Point(1024, 1024), 2.0f);
            if (data != null){
                String cover = Base64.encodeToString(data, Base64.DEFAULT);
                postParams.put("cover", cover);
            }// end of if :: as update cover
        }// end of if :: as update thumbnail

        String listName = params.name;
        if (StringUtils.isNotEmpty(listName)){
            postParams.put("list_name", listName);
        }// end of if :: as update list_name


        String comments = params.description;
        if (StringUtils.isNotEmpty(comments)){
            postParams.put("comments", comments);
        }

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        JSONObject jo = HttpClient.parseJson(uri);
        // The user comes first and the playlist second; callers read them by position.
        return new BaseEntity[] {
                UserEntity.parse(jo.optJSONObject("user")),
                PlaylistEntity.parse(jo.optJSONObject("list"))
        };
    }// end of updatePlaylist method

    @Override
    public PlaylistEntity unlikePlaylist(Context context, int lid) throws RequestException {
        Resources res = context.getResources();
        String act = res.getString(R.string.server_action_del);
        // Sends the del action to the same like endpoint used by likePlaylist.
        return postLikeAction(res, lid, act);
    }// end of unlikePlaylist

    /**
     * Page 1 comes from the cached reply when there is one; it is refreshed by listPlaylists.
     * Every other page, and page 1 with no cache, goes to the server.
     */
    @Override
    public List<PlaylistEntity> listUserPlaylists(Context context, int page, Object optTag) throws RequestException {
        SharedPreferences pref = context.getSharedPreferences("playlist_subscibe", Context.MODE_PRIVATE);
        String content = pref.getString("extra_playlist_from_server", null);
        if (1 == page && StringUtils.isNotEmpty(content)){
            List<PlaylistEntity> playlists = PlaylistEntity.parse(HttpClient.parseJsonArray(content));
            return playlists;
        }// end of if
        return loadSubscribedPlaylistsFromServer(context, page, pref, optTag);
    }// end of listUserPlaylists

    /**
     * Posts lid and sid to the delete-track endpoint. The reply is discarded, so the result is
     * true whenever nothing throws.
     */
    @Override
    public boolean deleteTrack(Context context, int lid, int sid) throws RequestException {
        // Prepare url
        if (StringUtils.isEmpty(deleteTrackUrl)){
            deleteTrackUrl = context.getResources().getString(R.string.uri_delete_track_from_playlist);
        }// end of if
        String uri = UrlFormatter.formatUrl(deleteTrackUrl);

        // Prepare post parameters
        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("lid", Integer.toString(lid));
        postParams.put("sid", Integer.toString(sid));

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        // Ignore response!
        HttpClient.parseJson(uri);
        return true;
    }// end of deleteTrack method

    @Override
    public PlaylistEntity followPlaylist(Context context, int lid) throws RequestException {
        Resources res = context.getResources();
        String act = res.getString(R.string.server_action_add);
        // Sends the add action to the follow endpoint; unfollowPlaylist sends del to the same
        // endpoint.
        return postFollowAction(res, lid, act);
    }// end of followPlaylist

    @Override
    public List<UserEntity> getPlaylistFollowers(Context context, int lid, int page) throws RequestException {
        // Prepare url
        String uri = context.getResources().getString(R.string.uri_playlist_load_follower_list);
        uri = UrlFormatter.formatUrl(uri);

        // Prepare post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("lid", Integer.toString(lid));
        // page is sent as given, with no special value for 0.
        postParams.put("page", Integer.toString(page));

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        List<UserEntity> retval = UserEntity.parse(HttpClient.parseJsonArray(uri));
        return retval;
    }// end of getPlaylistFollowers method

    @Override
    public PlaylistEntity unfollowPlaylist(Context context, int lid) throws RequestException {
        Resources res = context.getResources();
        String act = res.getString(R.string.server_action_del);
        return postFollowAction(res, lid, act);
    }// end of unfollowPlaylist

    @Override
    public List<UserEntity> getPlaylistLikers(Context context, int lid, int page) throws RequestException {
        //Prepare url
        String uri = context.getResources().getString(R.string.uri_playlist_load_liker_list);
        uri = UrlFormatter.formatUrl(uri);

        // Prepare post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("lid", Integer.toString(lid));
        postParams.put("page", Integer.toString(page));

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        List<UserEntity> retval = UserEntity.parse(HttpClient.parseJsonArray(uri));
        return retval;
    }// end of getPlaylistLikers method

}// end of class
