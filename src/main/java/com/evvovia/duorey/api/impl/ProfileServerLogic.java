package com.evvovia.duorey.api.impl;

import android.content.Context;
import android.content.res.Resources;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.UserService;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.models.UserPlaylistsState;
import com.evvovia.duorey.ui.UrlFormatter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Profile calls against the app server, each posted with the stored auth params.
 */
class ProfileServerLogic implements UserService {

    private static final String tag = ProfileServerLogic.class.getSimpleName();

    /**
     * actionResId is a string resource id whose text becomes the "act" value. Returns true
     * whenever the post and parse do not throw.
     */
    private static boolean followOrUnfollow(Context context, int targetId, int actionResId) throws RequestException {
        // Gather info
        Resources res = context.getResources();
        String act = res.getString(actionResId);
        // Make url
        String uri = UrlFormatter.formatUrl(res.getString(R.string.uri_profile_follow_or_unfollow_people));
        // Make post parameters

        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("target_uid", Integer.toString(targetId));
        postParams.put("act", act);
        // Send request
        uri = HttpClient.post(uri, postParams);
        // Ignore result
        HttpClient.parseJson(uri);
        return true;
    }// end of static followOrUnfollow method

    @Override
    public UserPlaylistsState loadUserProfile(Context context, UserEntity user)
            throws RequestException {
        // Prepare url
        String uri = UrlFormatter.formatUrl(context.getResources().getString(R.string.uri_profile_for_other));

        // Prepare post parameters
        Map<String, String> postParams = new LocalStorage().getAuthParams(3);
        postParams.put("target_uid", Integer.toString(user.user_id()));

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        JSONObject obj = HttpClient.parseJson(uri);

        // Process received data
        UserEntity themUsr = UserEntity.parse(obj.optJSONObject("user"));
        List<PlaylistEntity> lists = PlaylistEntity.parse(obj.optJSONArray("feed_playlist"));
        // A follow state of 1 means followed and is stored in loaded; "feed_num" goes to count and
        // defaults to 0.
        boolean isFollow = (1 == obj.optInt("isflow", 0));
        int followAmont = obj.optInt("feed_num", 0);
        UserPlaylistsState retval = new UserPlaylistsState();
        retval.user = themUsr;
        retval.playlists = lists;
        retval.loaded = isFollow;
        retval.count = followAmont;

        return retval;
    }// end of loadUserProfile method

    @Override
    public List<PlaylistEntity> listUserPlaylistsPage(Context context, int uid, int page) throws RequestException {
        // Prepare url
        String uri = UrlFormatter.formatUrl(context.getResources().getString(R.string.uri_profile_fed_playlist));

        // Prepare post parameters
        Map<String, String> postParams = new LocalStorage().getAuthParams(4);
        postParams.put("target_uid", Integer.toString(uid));
        postParams.put("page", Integer.toString(page));

        // Send request to server
        uri = HttpClient.post(uri, postParams);
        List<PlaylistEntity> retval = PlaylistEntity.parse(HttpClient.parseJsonArray(uri));
        return retval;
    }// end of listUserPlaylistsPage method

    @Override
    public void cancelRequests(Object sender) {
        // Passes sender straight to HttpClient.cancel, with no check against a stored caller.
        HttpClient.cancel(sender);
    }// end of cancelRequests method

    @Override
    public boolean follow(Context context, UserEntity user) throws RequestException {
        // Follow and unfollow share one endpoint and differ only in the action string.
        return followOrUnfollow(context, user.user_id(), R.string.server_action_add);
    }// end of follow method

    @Override
    public boolean unfollow(Context context, UserEntity user) throws RequestException {
        return followOrUnfollow(context, user.user_id(), R.string.server_action_del);
    }// end of unfollow method

}// end of class
