/*
 * Adapts the Spotify Android SDK player to the player library's plugin interface, using a
 * DuoreyTrack's data source as the Spotify track URI. The first onPrepare reads the stored token
 * and creates the SDK player. onInitialized then registers this object for events and plays the
 * track. Later onPrepare calls play directly on that player. A TRACK_CHANGED event, or the first
 * AUDIO_FLUSH, runs startNew, which records duration and repeat state, pauses, and reports the
 * plugin prepared, so the caller must call onStart to hear it.
 */
package com.evvovia.duorey.media;

import android.content.Context;

import com.spotify.sdk.android.Spotify;
import com.spotify.sdk.android.playback.ConnectionStateCallback;
import com.spotify.sdk.android.playback.Player;
import com.spotify.sdk.android.playback.PlayerNotificationCallback;
import com.spotify.sdk.android.playback.PlayerState;
import com.spotify.sdk.android.playback.PlayerStateCallback;
import com.evvovia.duorey.R;
import com.evvovia.duorey.AppException;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.TokenEntity;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.media.ILPlayerPlugin;
import org.obmevo.lplayer.media.IPlugin.OnPluginListener;

public class SpotifyPlugin implements PlayerNotificationCallback,ConnectionStateCallback,
        Player.InitializationObserver ,ILPlayerPlugin<DuoreyTrack> {

    private static final String TAG = SpotifyPlugin.class.getSimpleName();

    public static final int PLUGIN_CODE_SPOTIFY = 3;

    private Context context;

    private String companyName;

    private DuoreyTrack track;

    private Player spotifyPlayer;

    private OnPluginListener onPlayerPluginListener;

    /**
     * Whole seconds, set by startNew and reset to 0 by onStop.
     */
    private volatile int duration;

    private volatile boolean isLooping;

    /**
     * Set once a start is reported for the current track and cleared by onPrepare; it stops a
     * later AUDIO_FLUSH from reporting a second preparation.
     */
    private volatile boolean isNewStart;

    /**
     * Milliseconds, written by the player-state callback in getCurrentPosition and reset by
     * onStop.
     */
    volatile int position;

    public SpotifyPlugin(Context context, OnPluginListener onPluginListener) {
        super();
        this.context = context;
        companyName = context.getResources().getString(R.string.company_name);
        this.onPlayerPluginListener = onPluginListener;
    }

    @Override
    public int getPluginCode() {
        return PLUGIN_CODE_SPOTIFY;
    }

    @Override
    public void onPrepare(DuoreyTrack track, int position) {
        this.track = track;

        // Only the first call creates the player, and that track plays in onInitialized once the
        // SDK is ready; later calls reuse the player and play at once.
        if (spotifyPlayer == null) {
            final LocalStorage storage = new LocalStorage();
            final TokenEntity entity = storage.loadToken("key_token_spotify");

            if (entity == null) {
                // Unlike RdioPlugin, a missing token is thrown to the caller rather than reported
                // through the listener.
                throw new AppException("User did not Authentication[TokenEntity is NULL]");
            }

            final String accessToken = entity.access_token();
            if (StringUtils.isEmpty(accessToken)) {
                throw new AppException("The Access Token is empty.");
            }

            final Spotify spotify = new Spotify(accessToken);
            spotifyPlayer = spotify.getPlayer(context, companyName, this, this);
        } else {
            spotifyPlayer.play(this.track.getDataSource());
        }
        // Cleared after play is requested, so the next TRACK_CHANGED or AUDIO_FLUSH can report the
        // new track as prepared.
        isNewStart = false;
    }

    @Override
    public void cancelPrepare(DuoreyTrack dataSource) {
        //ignored
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public int getCurrentPosition() {
        // The request only updates the field when its callback runs; the return below reads
        // whatever the field holds at that moment, plus 1000.
        spotifyPlayer.getPlayerState(new PlayerStateCallback(){
            @Override
            public void onPlayerState(PlayerState playerState) {
                position = playerState.positionInMs;
            }
        });
        return position+1000;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isLooping() {
        return isLooping;
    }

    @Override
    public void setLooping(boolean looping) {
        isLooping = looping;
        spotifyPlayer.setRepeat(looping);
    }

    @Override
    public void onStart() {
        spotifyPlayer.resume();
    }

    @Override
    public void onResume() {
        spotifyPlayer.resume();
    }

    @Override
    public void onPause() {
        spotifyPlayer.pause();
    }

    @Override
    public void onStop() {
        // Pauses rather than shutting the player down, so the next onPrepare can reuse it; the
        // cached values go back to defaults.
        position = 0;
        duration = 0;
        isLooping = false;
        spotifyPlayer.pause();
    }

    @Override
    public void onSeekTo(int position) {
        spotifyPlayer.seekToPosition(position);
    }

    @Override
    public void onRelease() {
        // Shuts the player down only if it is still running, then has the SDK destroy the player
        // registered for this object.
        if (!spotifyPlayer.isShutdown()) {
            spotifyPlayer.shutdownNow();
        }
        Spotify.destroyPlayer(this);
    }

    @Override
    public void onPlaybackEvent(PlayerNotificationCallback.EventType eventType, PlayerState playerState) {
        StringBuilder builder = new StringBuilder("@onPlaybackEvent  EventType:")
                .append(eventType).append(", PlayerState{")
                .append("activeDevice[").append(playerState.activeDevice).append("]")
                .append(", durationInMs[").append(playerState.durationInMs).append("]")
                .append(", playing[").append(playerState.playing).append("]")
                .append(", positionInMs[").append(playerState.positionInMs).append("]")
                .append(", repeating[").append(playerState.repeating).append("]")
                .append(", shuffling[").append(playerState.shuffling).append("]")
                .append(", trackUri[").append(playerState.trackUri).append("]}");

        // TRACK_CHANGED always reports the track prepared; AUDIO_FLUSH does so only if nothing has
        // been reported since the last onPrepare. END_OF_CONTEXT reports completion, and other
        // events are ignored.
        switch (eventType) {
            case TRACK_CHANGED:
                isNewStart = true;
                startNew(playerState);
                break;
            case AUDIO_FLUSH:
                if (!isNewStart) {
                    isNewStart = true;
                    startNew(playerState);
                }
                break;
            case END_OF_CONTEXT:
                onPlayerPluginListener.onPluginCompleted(this);
                break;
        }

    }


    private void startNew(PlayerState playerState) {
        // For example, a durationInMs of 215400 gives 215, since integer division drops the
        // remainder.
        duration = playerState.durationInMs / 1000;
        isLooping = playerState.repeating;
        // Paused so that the caller, once told the plugin is prepared, decides when playback
        // starts through onStart.
        spotifyPlayer.pause();
        onPlayerPluginListener.onPluginPrepared(this);
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onLoggedOut() {
    }

    @Override
    public void onLoginFailed(Throwable throwable) {
    }

    @Override
    public void onTemporaryError() {
    }

    @Override
    public void onConnectionMessage(String s) {
    }

    @Override
    public void onNewCredentials(String s) {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onInitialized() {
        // Uses the track stored by the onPrepare call that created the player.
        spotifyPlayer.addPlayerNotificationCallback(this);
        spotifyPlayer.addConnectionStateCallback(this);
        spotifyPlayer.play(track.getDataSource());
    }
}
