/*
 * Imports a user's SoundCloud playlists into duorey. importPlaylistFromThirdPartyIntoDuorey checks
 * the source type and the SoundCloud authorization. importSoundCloud then downloads the playlist
 * JSON with the stored token, and parseAndWrapForSoundCloud turns that JSON into post entities.
 * Those entities are serialized with Gson and posted to the duorey import endpoint together with
 * the user's uid and token. The cancel tag and flag are held per instance and checked between
 * steps, so a cancellation stops work only at those points. A second call running at the same time
 * would overwrite the stored tag and reset the flag.
 */
package com.evvovia.duorey.logic.impl;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.evvovia.duorey.AppException;
import com.evvovia.duorey.IllegalAuthorizationException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.AuthorizationValidator;
import com.evvovia.duorey.common.SharedHelper;
import com.evvovia.duorey.logic.IPlaylistImporterLogic;
import com.evvovia.duorey.models.ImportSourceEntity;
import com.evvovia.duorey.models.PostPlaylistEntity;
import com.evvovia.duorey.models.PostPlaylistImportEntity;
import com.evvovia.duorey.models.PostPlaylistWrapperEntity;
import com.evvovia.duorey.models.PostSongEntity;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.duorey.network.Requestor;
import com.evvovia.duorey.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is package-private and final, and LogicManager.getPlaylistImporterLogic constructs it.
 */
final class SimplePlaylistImporterLogic implements IPlaylistImporterLogic {

    private static final String TAG = SimplePlaylistImporterLogic.class.getSimpleName();

    /**
     * The tag and cancel flag are shared, so cancelAll takes effect from any thread, such as the
     * screen's main thread while the import runs in the background.
     */
    private final AtomicReference<Object> cancelTagThread = new AtomicReference<>();
    /**
     * Set by cancelAll and read between import steps; a new import resets it to false.
     */
    private final AtomicReference<Boolean> cancelThread = new AtomicReference<>(false);

    @Override
    public void cancelAll(Object cancelTag) {
        // Acts only when the given tag is the very object stored by the current import, compared
        // by identity rather than equals. A null tag, a different tag, or a call after the import
        // has cleared its tag does nothing.
        if (cancelTag != null) {
            Object localCancelTag = cancelTagThread.get();
            if (localCancelTag != null && localCancelTag == cancelTag) {
                // The flag is set before requests are cancelled, so importSoundCloud stops at its
                // next check whatever the download returns. The tag given to Requestor.cancelAll
                // is the one passed with the SoundCloud download.
                cancelThread.set(true);
                Requestor.cancelAll(cancelTag);
            }
        }
    }

    /**
     * Returns true only when importSoundCloud returns normally. Unknown source types and other
     * failures return false, and a missing or refused SoundCloud authorization throws
     * IllegalAuthorizationException.
     */
    @Override
    public boolean importPlaylistFromThirdPartyIntoDuorey(Context context,
                                                          ImportSourceEntity importSourceEntity,
                                                          Object cancelTag) throws AppException, IllegalAuthorizationException {
        boolean importResult = false;

        // A null source returns false without touching the cancel state.
        if (importSourceEntity != null) {
            // Store the tag and reset the flag before any request, so that an earlier cancellation
            // cannot abort this import.
            cancelTagThread.set(cancelTag);
            cancelThread.set(false);

            // Any type other than SoundCloud's falls to default, and the method returns false.
            switch (importSourceEntity.type) {
                // SoundCloud
                case 4:
                    if (AuthorizationValidator.isAuthorizedForSoundCloud(context)) {
                        TokenEntity tokenEntity = AuthorizationValidator.getSoundCloudToken();

                        // Any Throwable is caught here, so the stored tag is cleared on failure as
                        // well as on success.
                        try {
                            importSoundCloud(context, tokenEntity.access_token(), cancelTag);
                        } catch (Throwable ex) {
                            cancelTagThread.set(null);
                            // Looks two levels down the cause chain. A Volley AuthFailureError
                            // there becomes IllegalAuthorizationException, while a missing cause
                            // at either level gives null and falls through.
                            Throwable root = (ex.getCause() == null) ? null : ex.getCause().getCause();
                            if (root instanceof AuthFailureError) {
                                throw new IllegalAuthorizationException("Overdue token for SoundCloud");
                            }
                            // break leaves importResult false, so every other failure, JSON errors
                            // included, ends as a false result.
                            break;
                        }
                        cancelTagThread.set(null);
                        importResult = true;
                    } else {
                        // With no valid SoundCloud authorization, the tag is cleared and the
                        // method throws before any request is sent.
                        Log.d(TAG, "@exportFromSoundCloud --> Unauthorized.");
                        cancelTagThread.set(null);
                        throw new IllegalAuthorizationException();
                    }
                    break;

                default:
                    break;
            }
        }
        return importResult;
    }

    /**
     * Fetches the user's SoundCloud playlists and posts them to the duorey import endpoint.
     */
    private void importSoundCloud(Context context, String oauthToken, Object cancelTag) throws AppException {
        // The context supplies both URLs from string resources, so it must be non-null.
        Resources res = context.getResources();
        String url = res.getString(R.string.url_import_source_sound_cloud);

        Log.d(TAG, "@portSoundCloud url:" + url);

        Map<String, String> params = new HashMap<>(1);
        params.put("oauth_token", oauthToken);

        // This is the only request made with the cancel tag; the later post to duorey is sent
        // without a tag.
        String contentFromSoundCloud = Requestor.get(url, params, cancelTag);

        // Each later step checks the flag first, so a cancellation between steps skips parsing,
        // serialization or the post. Once the post has been sent, the flag is not checked again.
        if (!cancelThread.get()) {
            PostPlaylistImportEntity postPlaylistImportEntity = null;
            try {
                postPlaylistImportEntity = parseAndWrapForSoundCloud(contentFromSoundCloud);
            } catch (JSONException ex) {
                Log.e(TAG, "", ex);
                // Parse errors are rethrown as AppException and reach the caller's catch.
                throw AppException.json(ex);
            }

            // The parser returns null for an empty playlist array, and in that case nothing is
            // posted.
            if (!cancelThread.get() && postPlaylistImportEntity != null) {

                Log.d(TAG, "@importSoundCloud --> begin wrapper for post json.");
                Gson gson = new Gson();
                String postJsonData = gson.toJson(postPlaylistImportEntity);
                Log.d(TAG, "@importSoundCloud --> postJsonData:");
                Log.d(TAG, postJsonData);
                Log.d(TAG, "@importSoundCloud --> prepare to import to duorey.");

                String importUri = res.getString(R.string.uri_playlist_import);
                String primaryUrl = UrlUtils.getPrimaryUrlWithHttp(importUri);
                Log.d(TAG, "@importSoundCloud --> primaryUrl:" + primaryUrl);

                // Starts from the stored uid and token parameters and adds the playlist JSON as
                // data, so the returned map must be mutable.
                Map<String, String> paramsForSelf = new SharedHelper().getUidAndToken();
                paramsForSelf.put("data", postJsonData);

                if (!cancelThread.get()) {
                    String primaryResult = Requestor.post(primaryUrl, paramsForSelf);
                    Log.d(TAG, "@importSoundCloud --> imported into duorey, primaryResult" + primaryResult);

                    // Called only for its effect; its return value is not used.
                    Requestor.parseResultObject(primaryResult);
                }
            }
        }
    }

    /**
     * Builds the import entity from a JSON array of playlists. It returns null for an empty array,
     * and getJSONObject throws JSONException if any entry is not an object, which aborts the whole
     * parse.
     */
    private PostPlaylistImportEntity parseAndWrapForSoundCloud(String contentFromSoundCloud) throws JSONException {
        PostPlaylistImportEntity postPlaylistImportEntityResult = null;
        String tag = "@parseAndWrapForSoundCloud ";

        Log.d(TAG, tag + "parse begin");
        JSONArray playlistArray = new JSONArray(contentFromSoundCloud);

        int countOfPlaylist = playlistArray == null ? 0 : playlistArray.length();

        if (countOfPlaylist != 0) {

            SharedHelper sharedHelper = new SharedHelper();
            // The logged-in user's id fills the playlist owner and every song owner.
            int userId = sharedHelper.loadUserEntity().user_id();

            // These values are declared once for every playlist and song. The loops overwrite the
            // per-item values, and the rest stay constant.
            int listId = 0;
            // Source 4 matches the SoundCloud case of the import switch and the source given to
            // the import entity below.
            int listSource = 4;
            String listVisitType = Character.toString('M');
            String listDesc = "";
            String listPic = "";

            int listPlayCount = 0;
            int listLoveCount = 0;
            int listFocusCount = 0;
            int listRecmdCount = 0;
            int loginUserId = userId;

            int listTrackCount = 0;
            int listState = 0;
            String listLastModifyTime = "";
            String listTag = "";

            int songId = 0;
            int songSource = 4;
            String songType = Character.toString('M');
            String songTag = "";
            String songAlbum = "SoundCloud";
            String songLyric = "";
            int songOwnerId = userId;

            PostPlaylistWrapperEntity[] postPlaylistWrapperEntityArray = new PostPlaylistWrapperEntity[countOfPlaylist];
            for (int indexOfPlaylist = 0; indexOfPlaylist < countOfPlaylist; ++indexOfPlaylist) {
                JSONObject playlistJsonObj = playlistArray.getJSONObject(indexOfPlaylist);

                // Missing fields fall back to 0 or an empty string instead of failing.
                listId = playlistJsonObj.optInt("id", 0);
                String listName = playlistJsonObj.optString("title", "");
                listTrackCount = playlistJsonObj.optInt("track_count", 0);
                listPic = playlistJsonObj.optString("artwork_url", "");
                listLastModifyTime = playlistJsonObj.optString("last_modified", "");
                listDesc = playlistJsonObj.optString("description", "");

                PostPlaylistEntity postPlaylistEntity =
                        PostPlaylistEntity.create(
                                0,
                                listId,
                                listSource,
                                listName,
                                listTag,
                                listVisitType,
                                listPic,
                                listPlayCount,
                                listLoveCount,
                                listFocusCount,
                                listRecmdCount,
                                loginUserId,
                                listTrackCount,
                                listState,
                                listLastModifyTime,
                                listDesc);

                // Stays null when track_count is zero or missing, so such a playlist is wrapped
                // with null songs rather than an empty array.
                PostSongEntity[] postSongEntityArray = null;

                if (listTrackCount > 0) {

                    JSONArray trackArray = playlistJsonObj.optJSONArray("tracks");
                    // Bounded by both the declared count and the real array. For example, a
                    // track_count of 10 with 7 entries gives 7, and a missing tracks array gives
                    // an empty song array.
                    int countOfTrack = trackArray == null ? 0 : Math.min(listTrackCount, trackArray.length());

                    postSongEntityArray = new PostSongEntity[countOfTrack];
                    // indexOfSong counts only the kept songs, separately from trackIndex, so
                    // skipped entries leave no gaps.
                    int indexOfSong = 0;

                    for (int trackIndex = 0; trackIndex < countOfTrack; ++trackIndex) {
                        JSONObject trackJsonObj = trackArray.optJSONObject(trackIndex);
                        // Entries that are null or not objects are skipped, as are tracks not
                        // marked streamable.
                        if (trackJsonObj == null) {
                            continue;
                        }

                        boolean isStreamable = trackJsonObj.optBoolean("streamable", false);
                        if (!isStreamable) {
                            continue;
                        }

                        songId = trackJsonObj.optInt("id", 0);
                        String songName = trackJsonObj.optString("title", "");

                        String streamUrl = trackJsonObj.optString("stream_url", "");

                        // Integer division by 1000, so 215250 becomes 215; zero or negative values
                        // pass through unchanged.
                        int duration = trackJsonObj.optInt("duration", 0);
                        if (duration > 0) {
                            duration = duration / 1000;
                        }

                        String releaseTime = trackJsonObj.optString("created_at", "");

                        String imageUrlThumb = trackJsonObj.optString("artwork_url", ""); // large
                        String imageUrlNormal = "";
                        String imageUrlBig = "";

                        // The other two sizes come from replacing every "large" in the thumbnail
                        // URL, so "-large.jpg" yields "-t300x300.jpg" and "-t500x500.jpg". With no
                        // artwork, all three URLs stay empty.
                        if (StringUtils.isNotEmpty(imageUrlThumb)) {
                            imageUrlNormal = StringUtils.replace(imageUrlThumb, "large", "t300x300");
                            imageUrlBig = StringUtils.replace(imageUrlThumb, "large", "t500x500");
                        }

                        String artist = "";

                        // The artist is the uploader's username when a user object is present, and
                        // empty otherwise.
                        JSONObject userJsonObj = trackJsonObj.optJSONObject("user");
                        if (userJsonObj != null) {
                            artist = userJsonObj.optString("username", "");
                        }

                        PostSongEntity postSongEntity = PostSongEntity.create(
                                0,
                                songName,
                                streamUrl,
                                songId,
                                songSource,
                                songType,
                                songTag,
                                duration,
                                songAlbum,
                                imageUrlBig,
                                imageUrlThumb,
                                imageUrlNormal,
                                releaseTime,
                                artist,
                                songLyric,
                                songOwnerId);

                        postSongEntityArray[indexOfSong] = postSongEntity;
                        ++indexOfSong;
                    }

                    // Trims the array to the kept songs, so 7 slots with 2 skipped become an array
                    // of 5 with no null slots.
                    if (indexOfSong < countOfTrack) {
                        PostSongEntity[] tempEntityArray = postSongEntityArray;
                        postSongEntityArray = new PostSongEntity[indexOfSong];
                        System.arraycopy(tempEntityArray, 0, postSongEntityArray, 0, indexOfSong);
                    }

                }

                postPlaylistWrapperEntityArray[indexOfPlaylist] =
                        new PostPlaylistWrapperEntity(
                                postPlaylistEntity,
                                postSongEntityArray);
            }

            // Reached only when at least one playlist was present; all wrappers go under source 4.
            postPlaylistImportEntityResult =
                    new PostPlaylistImportEntity(
                            4,
                            postPlaylistWrapperEntityArray);

        }

        return postPlaylistImportEntityResult;
    }

}
