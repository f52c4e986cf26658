/*
 * Calls the server's profile endpoints for another user: loading that user's profile with a batch
 * of their playlists, following or unfollowing them, and paging through their playlists. Each
 * method reads its endpoint path from resources on every call and builds the URL with UrlUtils. It
 * then posts the target user id as target_uid alongside the current user's id and token, and
 * parses the JSON reply through Requestor.
 */
package com.evvovia.duorey.logic.impl;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.IProfileLogic;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.ProfileForOtherEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SimpleProfileLogic implements IProfileLogic {
    private static final String TAG = SimpleProfileLogic.class.getSimpleName();

    /**按照Task的生命周期进行调度，需要在async方法调用*/
    @Override public void cancelAll(Object task) {Requestor.cancelAll(task);}

    /**********************************************************************************************/

    @Override
    public ProfileForOtherEntity loadProfileForOther(Context context, UserEntity entity) throws AppException {
        //get url
        Resources resources = context.getResources();
        // Nothing is cached in this class; the path is resolved anew for each request.
        String uri = resources.getString(R.string.uri_profile_for_other);
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@loadProfileForOther url:" + url);

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(3);
        postParams.put("target_uid", Integer.toString(entity.user_id()));

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@loadProfileForOther result" + result);

        //parse result
        JSONObject json = Requestor.parseResultObject(result);
        // Missing fields fall back quietly. optJSONObject and optJSONArray give null, and isflow
        // and feed_num default to 0. For example, a reply carrying only user yields a profile that
        // reads as not followed, with a playlist count of 0.
        UserEntity otherProfile = UserEntity.parse(json.optJSONObject("user"));
        List<PlaylistEntity> otherFeedPlaylist = PlaylistEntity.parse(json.optJSONArray("feed_playlist"));
        boolean isFollowedByMyself = 1 == json.optInt("isflow", 0);
        int feedPlaylistCount = json.optInt("feed_num", 0);

        ProfileForOtherEntity profileForOtherEntity = new ProfileForOtherEntity();
        profileForOtherEntity.user = otherProfile;
        profileForOtherEntity.playlistEntityList = otherFeedPlaylist;
        profileForOtherEntity.isFollowedByMyself = isFollowedByMyself;
        profileForOtherEntity.feedPlaylistCount = feedPlaylistCount;
        return profileForOtherEntity;
    }

    /**
     * followPeople and unfollowPeople pass the resource id of the add or del action, and
     * followOrUnfollowPeople resolves it to the act string.
     */
    @Override
    public boolean followPeople(Context context, UserEntity entity) throws AppException {
        return followOrUnfollowPeople(context, entity.user_id(), R.string.server_action_add);
    }

    @Override
    public boolean unfollowPeople(Context context, UserEntity entity) throws AppException {
        return followOrUnfollowPeople(context, entity.user_id(), R.string.server_action_del);
    }

    /**
     * Returns true whenever the post and the parse complete; the parsed object is discarded, and
     * any failure comes back as an AppException.
     */
    private boolean followOrUnfollowPeople(Context context, int userId, int actionResId) throws AppException {
        //get action
        Resources resources = context.getResources();
        String action = resources.getString(actionResId);

        //get url
        String uri = resources.getString(R.string.uri_profile_follow_or_unfollow_people);
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@followOrUnfollowPeople url:" + url + ", action:" + action);

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(4);
        postParams.put("target_uid", Integer.toString(userId));
        postParams.put("act", action);

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@followOrUnfollowPeople result" + result);

        //parse result
        Requestor.parseResultObject(result);
        return true;
    }

    @Override
    public List<PlaylistEntity> loadFedPlaylist(Context context, int userId, int page) throws AppException {
        //get url
        String uri = context.getResources().getString(R.string.uri_profile_fed_playlist);
        String url = UrlUtils.getPrimaryUrlWithHttp(uri);
        Log.d(TAG, "@loadFedPlaylist url:" + url);

        //get params
        Map<String, String> postParams = new SharedHelper().getUidAndToken(4);
        // Pages through the playlists of the user given by userId; the reply's result array is
        // parsed into playlist entities.
        postParams.put("target_uid", Integer.toString(userId));
        postParams.put("page", Integer.toString(page));

        //do request and get json format string as result
        String result = Requestor.post(url, postParams);
        Log.d(TAG, "@loadFedPlaylist result" + result);

        //parse result
        JSONArray jsonArray = Requestor.parseResultArray(result);
        return PlaylistEntity.parse(jsonArray);
    }
}
