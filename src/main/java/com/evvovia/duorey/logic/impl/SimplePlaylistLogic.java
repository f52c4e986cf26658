/*
 * Wraps the server's playlist endpoints for creating, editing, subscribing, liking, following and
 * changing the tracks of a playlist. Each request method builds a full URL with UrlUtils from an
 * endpoint path held in string resources. It then posts form parameters that begin with the stored
 * user id and token from SharedHelper, and parses the JSON reply through Requestor into model
 * entities. Several endpoint paths are read lazily into volatile fields and reused. The raw reply
 * for page 1 of the subscribed list is kept in a private SharedPreferences file, so the cache
 * reader can return it without a request once the server loader has fetched that page.
 */
package com.evvovia.duorey.logic.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.ApplicationUserDataManager;
import com.evvovia.duorey.common.NativeImageLoader;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.IPlaylistLogic;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.IPlaylistEntity;
import com.evvovia.duorey.models.ITrackEntity;
import com.evvovia.duorey.models.PlaylistDetailEntity;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**个人发布播放列表（创建和编辑）或者订阅 - 相关操作
 *  支持创建新播放列表
 *  更新播放列表
 *  订阅播放列表数据加载
 *  播放列表详细信息加载
 *  添加或者删除播放列表下的音轨 - 针对创建和订阅的播放列表*/
final class SimplePlaylistLogic implements IPlaylistLogic {
    /**
     * Log tag for the debug lines below, which print request URLs and raw server replies.
     */
    private static final String TAG = SimplePlaylistLogic.class.getSimpleName();

    /**按照Task的生命周期进行调度，需要在async方法调用*/
    @Override public void cancelAll(Object task) {Requestor.cancelAll(task);}

    /**********************************************************************************************/

    private static final String PLAYLIST_PREFERENCES = "playlist_subscibe";/**播放订阅列表相关缓存*/
    /**
     * Key under which the raw JSON reply for page 1 of the subscribed list is stored in the
     * PLAYLIST_PREFERENCES file; the string is parsed again on every cache read.
     */
    private static final String EXTRA_SUBSCIBE = "extra_playlist_from_server";/**订阅列表数据*/

    /**
     * Reads only the local cache and makes no request. When nothing has been stored yet it returns
     * null, not an empty list, so a caller that needs data must then call
     * loadSubscribedPlaylistFromServer.
     */
    @Override
    public List<PlaylistEntity> loadSubscribedPlaylistFromCacheOrServer(Context context, int playlistCachePage, Object task) throws AppException {
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_PREFERENCES, Context.MODE_PRIVATE);
        List<PlaylistEntity> ret = null;

        //加载缓存数据
        String subscribedListJson = preferences.getString(EXTRA_SUBSCIBE, null);
        // A missing or empty entry leaves ret null; a stored string goes through the same parser
        // as a live server reply.
        if(StringUtils.isNotEmpty(subscribedListJson)){
            ret = parsePlaylistFromJsonString(subscribedListJson);
        }

        return ret;
    }


    /**
     * Endpoint path for the subscribed list, read from resources on first use and reused. Volatile
     * makes the assigned string visible to other threads, and two threads racing on the first call
     * both write the same resource value.
     */
    private volatile String subscribedPlaylistUri;

    @Override
    public List<PlaylistEntity> loadSubscribedPlaylistFromServer(Context context, int pageParams, Object task) throws AppException {
        // Opens the same preferences file the cache reader uses, so a page-1 result written by the
        // overload below is what the next cache read returns.
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_PREFERENCES, Context.MODE_PRIVATE);
        return loadSubscribedPlaylistFromServer(context, pageParams, preferences, task);
    }

    private List<PlaylistEntity> loadSubscribedPlaylistFromServer(Context context, int pageParams, SharedPreferences preferences, Object task) throws AppException {
        //准备URL和参数
        if(StringUtils.isEmpty(subscribedPlaylistUri)){
            Resources resources = context.getResources();
            subscribedPlaylistUri = resources.getString(R.string.uri_playlist_subscibe_list);
        }
        // Only the resource path is kept in the field; the full URL is rebuilt from it on every
        // call.
        String url = UrlUtils.getPrimaryUrlWithHttp(subscribedPlaylistUri);
        Log.d(TAG, "@loadSubscribedPlaylistFromServer url:" + url);

        Map<String, String> params = new SharedHelper().getUidAndToken();
        // Page numbers are 1-based: the caching rule below treats 1 as the first page.
        params.put("page", Integer.toString(pageParams));

        //获取数据
        String contentJsonString = Requestor.post(url, params, task);
        Log.d(TAG, "@loadSubscribedPlaylistFromServer content" + contentJsonString);

        //解析数据
        List<PlaylistEntity> list = parsePlaylistFromJsonString(contentJsonString);

        //缓存成功获取的第一页数据
        if (1 == pageParams && list != null && list.size() > 0) {
            //注册文件到数据管理器
            ApplicationUserDataManager.registerSharedPreferences(context, PLAYLIST_PREFERENCES, Context.MODE_PRIVATE);
            // Commit writes synchronously on the calling thread. Only page 1 with at least one
            // entry is stored, so an empty or null first page keeps whatever was cached before,
            // and later pages never replace the cache.
            preferences.edit().putString(EXTRA_SUBSCIBE, contentJsonString).commit();
        }

        return list;
    }

    /**
     * Shared by the cache and server paths: Requestor extracts the result array from the reply
     * text and PlaylistEntity turns it into entities.
     */
    private List<PlaylistEntity> parsePlaylistFromJsonString(String jsonData) throws AppException {
        JSONArray jsonArray = Requestor.parseResultArray(jsonData);
        return PlaylistEntity.parse(jsonArray);
    }

    /**********************************************************************************************/

    private volatile String playlistDetailUri;

    /**播放列表详细信息*/
    @Override
    public PlaylistDetailEntity loadPlaylistDetailFromServer(Context context, int playlistId, int pageParams, Object task) throws AppException {
        //准备URL和参数
        if(StringUtils.isEmpty(playlistDetailUri)){
            // Fetches one page of a playlist's detail. The playlist itself comes only with page 1,
            // under data_list; the tracks of the page come under data; and the isDing and isFlow
            // flags tell whether the current user liked and followed it.
            Resources resources = context.getResources();
            playlistDetailUri = resources.getString(R.string.uri_playlist_detail);
        }
        String url = UrlUtils.getPrimaryUrlWithHttp(playlistDetailUri);
        Log.d(TAG, "@loadPlaylistDetailFromServer url:" + url);

        Map<String, String> params = new SharedHelper().getUidAndToken();
        // The playlist id is sent as lid, next to the 1-based page number.
        params.put("lid", Integer.toString(playlistId));
        params.put("page", Integer.toString(pageParams));

        //获取数据
        String result = Requestor.post(url, params, task);
        Log.d(TAG, "@loadPlaylistDetailFromServer result[" + result + "]");

        // Parsed before the try block, so whatever parseResultObject throws propagates unchanged;
        // only JSONException from the lookups below is wrapped by AppException.json.
        JSONObject resultObject = Requestor.parseResultObject(result);

        //解析数据
        try {
            PlaylistEntity playlist = null;
            //only the first page carries the playlist itself
            if (1 == pageParams) {
                // getJSONObject throws JSONException when data_list is absent on page 1, which
                // ends up as AppException.json. On any later page the playlist stays null.
                playlist = PlaylistEntity.parse(resultObject.getJSONObject("data_list"));
            }

            int trackCountForThisPage = 0;
            ArrayList<TrackInfoOfPlaylistEntity> trackList = null;
            // optJSONArray yields null for a missing or non-array data field. Such a page counts
            // as zero tracks, and trackList stays null rather than empty; for example, a reply
            // without data gives a detail entity with a null track list.
            JSONArray trackInfoListJson = resultObject.optJSONArray("data");
            trackCountForThisPage = (trackInfoListJson == null) ? 0 : trackInfoListJson.length();

            if (trackCountForThisPage > 0) {
                // Sized to the page, e.g. 20 entries under data give an initial capacity of 20.
                trackList = new ArrayList<TrackInfoOfPlaylistEntity>(trackCountForThisPage);
                for (int i = 0; i < trackCountForThisPage; ++i) {
                    // Each entry pairs the user under user with the song under music; both are
                    // read with opt lookups, so a missing field passes null to the parsers.
                    JSONObject trackInfoJson = trackInfoListJson.optJSONObject(i);

                    UserEntity creator = UserEntity.parse(trackInfoJson.optJSONObject("user"));
                    SongEntity song = SongEntity.parse(trackInfoJson.optJSONObject("music"));

                    TrackInfoOfPlaylistEntity trackInfo = TrackInfoOfPlaylistEntity.create(3, creator, song);
                    trackList.add(trackInfo);
                }
            }

            // Flags are 1 for true. optInt returns 0 for a missing or non-numeric field, so absent
            // flags read as not liked and not followed.
            boolean isLikedByMyself = 1 == resultObject.optInt("isDing");
            boolean isFollowedByMySelf = 1 == resultObject.optInt("isFlow");

            // Built for every page, with playlist null on pages other than 1.
            PlaylistDetailEntity playlistDetailEntity = PlaylistDetailEntity.create(4, playlist, trackList, isLikedByMyself, isFollowedByMySelf);
            return playlistDetailEntity;
        } catch (JSONException e) {
            throw AppException.json(e);
        }
    }

    /**********************************************************************************************/

    private volatile String playlistLikeUri;

    /**
     * like and unlike differ only in the action string read from resources, which is sent as act;
     * both post to the same like endpoint.
     */
    @Override
    public PlaylistEntity like(Context context, int playlistId) throws AppException {
        Resources resources = context.getResources();
        String action = resources.getString(R.string.server_action_add);
        return doPostLike(resources, playlistId, action);
    }

    @Override
    public PlaylistEntity unlike(Context context, int playlistId) throws AppException {
        Resources resources = context.getResources();
        String action = resources.getString(R.string.server_action_del);
        return doPostLike(resources, playlistId, action);
    }

    /**
     * Reads the like endpoint path once into its volatile field, then hands off to the shared
     * poster.
     */
    private PlaylistEntity doPostLike(Resources resources, int playlistId, String action) throws AppException {
        if(StringUtils.isEmpty(playlistLikeUri)){
            playlistLikeUri = resources.getString(R.string.uri_playlist_like);
        }
        String uri = playlistLikeUri;

        return doPostForFollowOrLike(uri, playlistId, action);
    }

    /**********************************************************************************************/

    private volatile String playlistFollowUri;

    /**
     * follow and unfollow mirror like and unlike, but post the add or del action string to the
     * follow endpoint instead.
     */
    @Override
    public PlaylistEntity follow(Context context, int playlistId) throws AppException {
        Resources resources = context.getResources();
        String action = resources.getString(R.string.server_action_add);
        return doPostFollow(resources, playlistId, action);
    }

    @Override
    public PlaylistEntity unfollow(Context context, int playlistId) throws AppException {
        Resources resources = context.getResources();
        String action = resources.getString(R.string.server_action_del);
        return doPostFollow(resources, playlistId, action);
    }

    private PlaylistEntity doPostFollow(Resources resources, int playlistId, String action) throws AppException {
        if(StringUtils.isEmpty(playlistFollowUri)){
            playlistFollowUri = resources.getString(R.string.uri_playlist_follow);
        }
        String uri = playlistFollowUri;

        return doPostForFollowOrLike(uri, playlistId, action);
    }

    /**
     * Common request for like and follow. It posts lid and act with the user id and token and
     * parses the reply object into the updated PlaylistEntity. Unlike the loaders, it passes no
     * task to Requestor.post.
     */
    private PlaylistEntity doPostForFollowOrLike(String urlParams, int playlistId, String action) throws AppException {
        //get url
        String url = UrlUtils.getPrimaryUrlWithHttp(urlParams);
        Log.d(TAG, "@doPostForFollowOrLike url[" + url + "], lid:"+ playlistId +", act:"+ action );

        //get params
        Map<String, String> params = new SharedHelper().getUidAndToken();
        params.put("lid", Integer.toString(playlistId));
        params.put("act", action);

        //do request and get json format string as result
        String result = Requestor.post(url, params);
        Log.d(TAG, "@doPostForFollowOrLike result" + result);

        //parse json data
        JSONObject json = Requestor.parseResultObject(result);
        return PlaylistEntity.parse(json);
    }

    /**********************************************************************************************/

    private volatile String delTrackFromPlaylistUri;

    /**
     * Removes the track given as sid from the playlist given as lid. The reply is parsed and the
     * parsed object discarded. The method returns true whenever neither the post nor the parse
     * throws, so it never returns false.
     */
    @Override
    public boolean deleteTrackFromPlaylistIfBelongToMyself(Context context, int playlistId, int trackId)
            throws AppException {
        //准备URL和参数
        if(StringUtils.isEmpty(delTrackFromPlaylistUri)){
            Resources resources = context.getResources();
            delTrackFromPlaylistUri = resources.getString(R.string.uri_delete_track_from_playlist);
        }
        String url = UrlUtils.getPrimaryUrlWithHttp(delTrackFromPlaylistUri);

        Map<String, String> params = new SharedHelper().getUidAndToken(4);
        params.put("lid", Integer.toString(playlistId));
        params.put("sid", Integer.toString(trackId));

        //do request and get json format string as result
        String result = Requestor.post(url, params);
        Requestor.parseResultObject(result);

        return true;
    }

    /**********************************************************************************************/

    private volatile String createNewPlaylistUri;

    /**
     * Creates a playlist with the given name, sent unchanged as list_name, and returns the entity
     * parsed from the reply object.
     */
    @Override
    public PlaylistEntity createNewPlaylist(Context context, String playlistNameInput) throws AppException {
        //get url
        if(StringUtils.isEmpty(createNewPlaylistUri)){
            Resources resources = context.getResources();
            createNewPlaylistUri = resources.getString(R.string.uri_playlist_creator);
        }
        String url = UrlUtils.getPrimaryUrlWithHttp(createNewPlaylistUri);
        Log.d(TAG, "@createNewPlaylist url[" + url + "], playlistName[" + playlistNameInput + "]");

        //get params
        Map<String, String> params = new SharedHelper().getUidAndToken(3);
        params.put("list_name", playlistNameInput);

        //do request and get json format string as result
        String result = Requestor.post(url, params);
        Log.d(TAG, "@createNewPlaylist result" + result);

        //parse json data
        JSONObject json = Requestor.parseResultObject(result);
        return PlaylistEntity.parse(json);
    }

    /**********************************************************************************************/

    private volatile String updatePlaylistInfoUri;

    /**
     * Sends only the fields of params that are set. lid always goes out, while cover, list_name
     * and comments are added only when non-empty. Returns a two-element array, the updated user at
     * index 0 and the playlist at index 1, parsed from the user and list objects of the reply.
     */
    @Override
    public BaseEntity[] updatePlaylistInfo(Context context, PlaylistInfoInputParams params) throws AppException {
        //get url
        if(StringUtils.isEmpty(updatePlaylistInfoUri)){
            Resources resources = context.getResources();
            updatePlaylistInfoUri = resources.getString(R.string.uri_playlist_update);
        }
        String url = UrlUtils.getPrimaryUrlWithHttp(updatePlaylistInfoUri);
        Log.d(TAG, "@updatePlaylistInfo url[" + url + "]");

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(6);
        postParams.put("lid", Integer.toString(params.playlistId));

        String coverPath = params.coverPath;
        // A cover path makes NativeImageLoader read the image into bytes, bounded by 1024 by 1024
        // with a shrink factor of 2.0. If that load yields null, the update goes out without a
        // cover field.
        if(StringUtils.isNotEmpty(coverPath)){
            NativeImageLoader loader = NativeImageLoader.getInstance();
            Point point = new Point(1024, 1024);//暂时定义为1024*1024
            final float shrink = 2.0f;
            byte[] data = loader.loadNativeImageToByteArray(coverPath, point, shrink);
            if(data != null){
                // Base64.DEFAULT wraps the encoded text with line breaks, and the text is about
                // four thirds of the byte count, e.g. 300000 image bytes become roughly 400000
                // characters plus the breaks.
                String bitmap = Base64.encodeToString(data, Base64.DEFAULT);
                postParams.put("cover", bitmap);
            }
        }

        String name = params.name;
        if(StringUtils.isNotEmpty(name)){
            postParams.put("list_name", name);
        }

        String description = params.description;
        if(StringUtils.isNotEmpty(description)){
            postParams.put("comments", description);
        }

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@updatePlaylistInfo result" + result);

        // optJSONObject returns null for a missing user or list, and that null is passed straight
        // to the parsers.
        JSONObject json = Requestor.parseResultObject(result);
        UserEntity user = UserEntity.parse(json.optJSONObject("user"));
        PlaylistEntity playlist = PlaylistEntity.parse(json.optJSONObject("list"));
        return new BaseEntity[]{user, playlist};
    }

    /**********************************************************************************************/

    @Override
    public boolean addingTrackIntoPlaylist(Context context, ITrackEntity trackInfo, IPlaylistEntity playlistInfo)
            throws AppException {
        //get url
        String uri = context.getResources().getString(R.string.uri_playlist_added);
        // Adds a track to a playlist. Unlike the lazily cached paths above, this endpoint path is
        // read from resources on every call.
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@addingTrackIntoPlaylist url[" + url + "]");

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(4);
        postParams.put("lid", String.valueOf(playlistInfo.lid()));
        // Gson serializes the runtime class of trackInfo, so every non-static, non-transient field
        // of the concrete entity goes into data, not only what ITrackEntity declares.
        postParams.put("data", new Gson().toJson(trackInfo));

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@addingTrackIntoPlaylist result" + result);

        //parse result
        Requestor.parseResultObject(result);
        // The parsed reply is discarded; true is returned once it parses, and any failure arrives
        // as AppException instead of false.
        return true;
    }

    /**********************************************************************************************/

    @Override
    public List<UserEntity> loadFollowerList(Context context, int playlistId, int page) throws AppException {
        //get url
        String uri = context.getResources().getString(R.string.uri_playlist_load_follower_list);
        // Follower and liker lists share one request shape, lid plus a 1-based page, and differ
        // only in the endpoint resource. Each reply's result array is parsed into users.
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@loadFollowerList url[" + url + "]");

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(4);
        postParams.put("lid", Integer.toString(playlistId));
        postParams.put("page", Integer.toString(page));

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@loadFollowerList result" + result);

        //parse result
        JSONArray jsonArray = Requestor.parseResultArray(result);
        return UserEntity.parse(jsonArray);
    }

    @Override
    public List<UserEntity> loadLikerList(Context context, int playlistId, int page) throws AppException {
        //get url
        String uri = context.getResources().getString(R.string.uri_playlist_load_liker_list);
        // Same request as loadFollowerList, but against the liker endpoint.
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@loadFollowerList url[" + url + "]");

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(4);
        postParams.put("lid", Integer.toString(playlistId));
        postParams.put("page", Integer.toString(page));

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@loadFollowerList result" + result);

        //parse result
        JSONArray jsonArray = Requestor.parseResultArray(result);
        return UserEntity.parse(jsonArray);
    }

    /**
     * Reports a play of the playlist by posting its id and current name. Like the other write
     * calls, it returns true unless an exception is thrown.
     */
    @Override
    public boolean postCountForPlaylist(Context context, PlaylistEntity playlist) throws AppException {
        //get url
        String uri = context.getResources().getString(R.string.uri_playlist_post_play_count);
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@postCountForPlaylist url[" + url + "]");

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(4);
        postParams.put("lid", Integer.toString(playlist.lid()));
        postParams.put("list_name", playlist.list_name());

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);

        //parse result
        Requestor.parseResultObject(result);
        return true;
    }
}
