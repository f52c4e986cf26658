/*
 * Plays tracks through the Rdio Android SDK inside the player library's MediaPlayer-based plugin
 * model. prepareForStart loads the stored Rdio token and, if an access token is present, builds an
 * Rdio client and asks it to get ready. The SDK then calls onRdioReadyForPlayback, which gets a
 * MediaPlayer for the current track's Rdio keys and prepares it asynchronously, with this plugin
 * listening for prepared and completion. getMediaPlayer hands that player to the base class, so it
 * is null until the ready callback has run.
 */
package com.evvovia.duorey.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.cyvonix.android.api.Rdio;
import com.cyvonix.android.api.RdioListener;
import com.evvovia.duorey.AppException;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.TokenEntity;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.media.IPlugin.OnPluginListener;
import org.obmevo.lplayer.media.MediaPlayerPlugin;

public class RdioPlugin extends MediaPlayerPlugin implements RdioListener {

    private static final String TAG = RdioPlugin.class.getSimpleName();

    /**
     * Returned by getPluginCode; differs from SpotifyPlugin's 3, so the two plugins can be told
     * apart.
     */
    public static final int PLUGIN_CODE_RDIO = 2;

    private Rdio rdio;

    /**
     * Replaced on each ready callback; null before the first one.
     */
    private MediaPlayer player;

    private final String rdioApiKey;
    private final String rdioApiSecret;

    public RdioPlugin(Context context,
                      OnPluginListener pluginListener) {
        super(context, pluginListener);
        rdioApiKey = "";
        rdioApiSecret = "";
    }

    @Override
    protected MediaPlayer getMediaPlayer() {
        return player;
    }

    @Override
    public int getPluginCode() {
        return PLUGIN_CODE_RDIO;
    }

    @Override
    public void onRdioAuthorised(String tag, String triple) {

    }

    @Override
    public void onRdioReadyForPlayback() {
        // With no current track the callback does nothing and no player is created.
        if (track != null) {
            // Throws ClassCastException if the base class holds a track that is not a DuoreyTrack.
            final DuoreyTrack duoTrack = (DuoreyTrack) track;
            final String trackKey = duoTrack.getRdioTrackKey();
            final String sourceKey = duoTrack.getRdioSourceKey();
            player = rdio.getPlayerForTrack(trackKey, sourceKey, false);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            // Asynchronous; the base class learns the player is ready through onPrepared, which is
            // registered above.
            player.prepareAsync();
        }
    }

    @Override
    public void onRdioUserPlayingElsewhere() {

    }

    @Override
    protected void prepareForStart(int position) {

        final LocalStorage storage = new LocalStorage();
        final TokenEntity entity = storage.loadToken("key_token_rdio");

        // Failures go to the listener instead of being thrown, unlike SpotifyPlugin.onPrepare.
        if (entity == null) {
            onPlayerPluginListener.onPluginPrepareError(new AppException("User did not Authentication[TokenEntity is NULL]"));
        } else {
            final String accessToken = entity.access_token();
            final String tokenSecret = entity.token_secret();
            // Only the access token is checked; the token secret is passed on as it is.
            if (StringUtils.isEmpty(accessToken)) {
                onPlayerPluginListener.onPluginPrepareError(new AppException("The Access Token is empty."));
            } else {
                rdio = new Rdio(rdioApiKey, rdioApiSecret, accessToken, tokenSecret, context, this);
                // Playback does not start here but later, in onRdioReadyForPlayback.
                rdio.prepareForPlayback();
            }
        }
    }
}
