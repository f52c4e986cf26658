package com.evvovia.duorey.api.impl;

import android.content.Context;
import android.content.res.Resources;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.ValidatingCallback;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.common.SoundCloudAuth;
import com.evvovia.duorey.image.HttpClient;
import com.evvovia.duorey.models.PlaylistRecord;
import com.evvovia.duorey.models.PlaylistTracks;
import com.evvovia.duorey.models.SongRecord;
import com.evvovia.duorey.models.SourceSection;
import com.evvovia.duorey.models.SourceTabConfig;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.duorey.ui.UrlFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imports the user's SoundCloud playlists and uploads them to the app server. The caller and the
 * cancel flag are shared, so cancelRequests from any thread sees the caller that accept stored.
 */
final class SoundCloudImporter implements ValidatingCallback {
    private static final String tag = SoundCloudImporter.class.getSimpleName();

    private final AtomicReference<Object> currentCaller = new AtomicReference<>();
    private final AtomicReference<Boolean> cancelled = new AtomicReference<>(false);

    /**
     * Returns null for an empty array. Only streamable tracks are kept, so a playlist's song array
     * can be shorter than track_count. It is null when track_count is 0 or missing.
     */
    private static SourceSection parseTracks(String result) throws JSONException {

        JSONArray obj = new JSONArray(result);
        final int nPlaylist = obj.length();
        if (nPlaylist == 0) {
            return null;
        }// end of if


        // Every playlist and song is stamped with the id of the locally stored user.
        final int itsUid = new LocalStorage().loadUser().user_id();
        final String comments = Character.toString('M');
        final String itsType = Character.toString('M');

        JSONObject playlist;
        PlaylistTracks[] tracks = new PlaylistTracks[nPlaylist];
        int i, j, size;
        for (i = 0; i < nPlaylist; ++i) {
            playlist = obj.getJSONObject(i);
            final int lid = playlist.optInt("id", 0);
            final String title = playlist.optString("title", "");
            final int nTracks = playlist.optInt("track_count", 0);
            final String thumbnail = playlist.optString("artwork_url", "");
            final String date = playlist.optString("last_modified", "");
            final String description = playlist.optString("description", "");

            SongRecord[] songs = null;
            if (nTracks > 0) {
                size = 0;
                JSONArray arrTrack = playlist.optJSONArray("tracks");
                JSONObject track;
                // The buffer is sized from track_count, not from the length of the tracks array.
                SongRecord[] buffer = new SongRecord[nTracks];
                for (j = 0; j < nTracks; ++j) {
                    track = (arrTrack != null) ? arrTrack.optJSONObject(j) : null;
                    if (track != null && track.optBoolean("streamable", false)) {
                        final int sid = track.optInt("id", 0);
                        final String stitle = track.optString("title", "");
                        final String stream_url = track.optString("stream_url", "");
                        int duration = track.optInt("duration", 0);
                        if (duration > 0) {
                            // Milliseconds become whole seconds by truncation, e.g. 215500 gives
                            // 215.
                            duration = duration / 1000;
                        }
                        final String sdate = track.optString("created_at", "");
                        final String thumb = track.optString("artwork_url", "");
                        String large = "",
                                origin = "";
                        if (StringUtils.isNotEmpty(thumb)) {
                            // Every "large" in the URL is replaced, e.g. "a-large.jpg" gives
                            // "a-t300x300.jpg" and "a-t500x500.jpg".
                            large = StringUtils.replace(thumb, "large", "t300x300");
                            origin = StringUtils.replace(thumb, "large", "t500x500");
                        }// end of if
                        JSONObject itsUser = track.optJSONObject("user");
                        final String sAuthor = (itsUser != null) ?
                                itsUser.optString("username", "") : "";
                        buffer[size++] = new SongRecord(stitle, stream_url,
                                sid, itsType, "",
                                duration, "SoundCloud", origin, thumb, large, sdate,
                                sAuthor, "", itsUid);
                    }// end of if :: has source from sound cloud
                }// end of inner for :: track is streamable or not

                // Fix size if song not supported has been ignored!
                if (size < nTracks) {
                    // Trims unused buffer slots, e.g. track_count 5 with 3 streamable tracks gives
                    // a 3-element array.
                    songs = new SongRecord[size];
                    System.arraycopy(buffer, 0, songs, 0, size);
                } else {
                    songs = buffer;
                }// end of if :: if has supported songs
            }// end of if :: if has tracks
            // The record carries the reported track count, not the number of songs kept.
            tracks[i] = new PlaylistTracks(new PlaylistRecord(lid, title, "",
                    comments, thumbnail, itsUid, nTracks, date,
                            description),
                    songs);
        }// end of outer for

        return new SourceSection(tracks);
    }// end of static method

    @Override
    public final void cancelRequests(Object sender) {
        // Only the caller registered by accept is cancelled. The flag makes accept skip its
        // remaining steps.
        if ((sender != null) && (sender == currentCaller.get())) {
            cancelled.set(true);
            HttpClient.cancel(sender);
        }// end of if
    }// end of cancelRequests method


    /**
     * Returns false for a null tab, for any tab type other than 4, and when a step throws
     * something other than an auth failure. Returns true once the steps run, even if cancelled
     * midway. Throws AppException when not authorized.
     */
    @Override
    public final boolean accept(final Context context,
                                final SourceTabConfig tab,
                                final Object caller) {
        if (tab == null) {
            return false;
        }// end of if

        currentCaller.set(caller);
        cancelled.set(false);
        boolean result;
        switch (tab.type) {
            case 4:
                if (!SoundCloudAuth.isAuthorized()){
                    // The caller is cleared on every exit so the field does not keep it reachable.
                    currentCaller.set(null);
                    throw new AppException();
                }// end of if

                TokenEntity token = SoundCloudAuth.consumeToken();
                try{
                    String accessToken = token.access_token();

                    // Step 1 :: get response text from server
                    Resources resources = context.getResources();
                    String sourceUrl = resources.getString(R.string.url_import_source_sound_cloud);
                    Map<String, String> params = new HashMap<>(1);
                    params.put("oauth_token", accessToken);
                    // The caller goes with the request, matching what cancelRequests hands to
                    // HttpClient.cancel.
                    sourceUrl = HttpClient.get(sourceUrl, params, caller);

                    // Each further step is skipped once the operation has been cancelled
                    if (!cancelled.get()){
                        // Step 2 :: parse tracks
                        SourceSection playlist;
                        try {
                            playlist = parseTracks(sourceUrl);
                        } catch (JSONException jse) {
                            // The RequestException is caught below like any other failure and
                            // turns into false.
                            throw RequestException.fromParseError(jse);
                        }// end of try-catch

                        // A null section means SoundCloud returned no playlists; nothing is
                        // uploaded and the result is still true.
                        if (!cancelled.get() && (playlist != null)){
                            // Step 3 :: upload parsed tracks to server
                            sourceUrl = UrlFormatter.formatUrl(resources.getString(R.string.uri_playlist_import));
                            params = new LocalStorage().getAuthParams(2);
                            // The whole section is sent as one JSON string in "data".
                            final String data = new Gson().toJson(playlist);
                            params.put("data", data);
                            if (!cancelled.get()){
                                sourceUrl = HttpClient.post(sourceUrl, params);
                                HttpClient.parseJson(sourceUrl);
                            }// end of if
                        }// end of if
                    }// end of if
                }catch (Throwable ex){
                    currentCaller.set(null);
                    Throwable cause = ex.getCause();
                    // The auth failure sits two cause levels deep. It is reported as an overdue
                    // token instead of returning false.
                    if ((cause != null) && (cause.getCause() instanceof AuthFailureError)){
                        throw new AppException("Overdue token for SoundCloud");
                    }// end of if
                    result = false;
                    break;
                }// end of try-catch

                // release the reference of sender
                currentCaller.set(null);
                result = true;
                break;
            default:
                result = false;
                break;
        }// end of switch

        return result;
    }// end of accept method

}// end of class
