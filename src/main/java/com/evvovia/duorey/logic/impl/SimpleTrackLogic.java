/*
 * Reports to the app's server that a track is being played, posting the track id and name with the
 * user's id and token, and does not read the reply.
 */
package com.evvovia.duorey.logic.impl;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.ITrackLogic;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.media.Track;

class SimpleTrackLogic implements ITrackLogic {
    private static final String TAG = SimpleTrackLogic.class.getSimpleName();

    /**
     * Holds the full URL built by UrlUtils rather than the resource path, so after the first call
     * the URL stays fixed for the life of this instance.
     */
    private volatile String trackRecordUrl;

    @Override
    public boolean postRecordStateWhenTrackPlay(Context context, Track track) throws AppException {
        //准备URL和参数
        if(StringUtils.isEmpty(trackRecordUrl)){
            Resources resources = context.getResources();
            String url = resources.getString(R.string.uri_track_post_play_record);
            trackRecordUrl = UrlUtils.getPrimaryUrlWithHttp(url);
        }
        Log.d(TAG, "@postRecordStateWhenTrackPlay url:" + trackRecordUrl);

        Map<String, String> params = new SharedHelper().getUidAndToken(4);
        // The player's track id is a long and is sent as its decimal string, e.g. 123456789012
        // becomes "123456789012".
        params.put("sid", Long.toString(track.getTrackId()));
        params.put("name", track.getTrackName());

        //提交数据，这里暂不关心返回结果
        Requestor.post(trackRecordUrl, params);

        // Returns true whenever Requestor.post returns without throwing.
        return true;
    }
}
