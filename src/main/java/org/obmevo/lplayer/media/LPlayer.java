/*
 * Central player: it owns the track queue, the current index, the play mode, the client status and
 * the audio-focus state. changeTrack picks the plugin whose code matches the track and asks it to
 * prepare. The plugin answers through the OnPluginListener methods, where onPluginPrepared goes on
 * to play through start(). While playing, LPlayPositionTracker polls the plugin every second. Each
 * state change goes out as a local broadcast stamped with the source tag, second id and index, and
 * refreshes the notification and remote-control callbacks.
 */
package org.obmevo.lplayer.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import org.obmevo.lplayer.CannotInstancePluginException;
import org.obmevo.lplayer.LPlayerExceptionListener;
import org.obmevo.lplayer.NotificationCallback;
import org.obmevo.lplayer.RemoteControlCallback;
import org.obmevo.lplayer.app.LPlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The player: a queue of tracks, the index of the current one, the play mode and the client
 * status. The plugin whose code equals the track's plays it. Every change goes out as a local
 * broadcast; times are in seconds.
 */
public class LPlayer implements ILPlayerClient<Track>, ITracksClient<Track>, ITracksManager<Track>,
        ILPlayerStatusManager, IAudioFocusManager, IPlugin.OnPluginListener {
    public static final String ACTION_TRACK_CHANGED = "org.obmevo.lplayer.action.TRACK_CHANGED";
    public static final String ACTION_PLAYER_STATUS_CHANGED = "org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED";
    public static final String ACTION_TRACK_POSITION_CHANGED = "org.obmevo.lplayer.action.TRACK_POSITION_CHANGED";
    public static final String ACTION_TRACK_LIST_CHANGED = "org.obmevo.lplayer.action.TRACK_LIST_CHANGED";

    public static final int MODE_LOOP = 1;
    public static final int MODE_RANDOM = 2;
    public static final int MODE_ORDER = 4;
    /**
     * Must stay in ascending order because getNextMode looks the current mode up with
     * binarySearch.
     */
    private static final int[] MODES = {MODE_LOOP, MODE_RANDOM, MODE_ORDER};

    private final Context context;
    private final List<ILPlayerPlugin<Track>> plugins = new ArrayList<ILPlayerPlugin<Track>>();
    private final List<LPlayerExceptionListener> exceptionListeners;
    private final NotificationCallback notificationCallback;
    private final RemoteControlCallback remoteControlCallback;
    private final LPlayerStartCallback startCallback;
    private final LPlayPositionTracker positionTracker = new LPlayPositionTracker(this);
    private final Random random = new Random();

    private final List<Track> tracks = new ArrayList<Track>();
    /**
     * -1 means no current track; getTrack returns null for it and for any index outside the queue.
     */
    private int trackIndex = -1;
    private int from;
    private long secondId;
    private int mode = MODE_ORDER;
    private int clientStatus = CLIENT_STATUS_IDLE;
    /**
     * Holds the audio-focus state (the AUDIO_FOCUS_ constants), separate from clientStatus.
     */
    private int status;
    /**
     * -1 stands for a duration not yet known; it is reset on every track change and set in seconds
     * once the plugin is prepared.
     */
    private int duration = -1;
    private int position;
    /**
     * True only between onPluginPrepared and the next track change, queue replacement, completion
     * at the end of the queue, error or release; start() checks it to choose between playing and
     * preparing again.
     */
    private boolean prepared;
    private boolean pausedByFocus;
    private ILPlayerPlugin<Track> plugin;
    private LPlayerService service;
    /**
     * Counts notification updates since the service was last attached and is passed to the
     * notification callback each time.
     */
    private int notifyCount;
    private int notificationId;

    @SuppressWarnings("unchecked")
    public LPlayer(Context context, Class<?>[] pluginClasses, List<LPlayerExceptionListener> exceptionListeners,
                   NotificationCallback notificationCallback, RemoteControlCallback remoteControlCallback,
                   LPlayerStartCallback startCallback) {
        this.context = context;
        this.exceptionListeners = exceptionListeners;
        this.notificationCallback = notificationCallback;
        this.remoteControlCallback = remoteControlCallback;
        this.startCallback = startCallback;
        // Each plugin class must have a public constructor taking (Context, OnPluginListener); any
        // failure is rethrown as CannotInstancePluginException with the class name, so no player
        // is built.
        for (Class<?> pluginClass : pluginClasses) {
            try {
                plugins.add((ILPlayerPlugin<Track>) pluginClass
                        .getConstructor(Context.class, IPlugin.OnPluginListener.class)
                        .newInstance(context, this));
            } catch (Exception e) {
                throw new CannotInstancePluginException(pluginClass.getName(), e);
            }
        }
    }

    public void attachService(LPlayerService service) {
        this.service = service;
        notifyCount = 0;
        // Refreshes the notification right away so the newly attached service can go foreground
        // with the current track.
        notifyCallbacks();
    }

    public void detachService() {
        service = null;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /** Stops playback, releases the plugins and empties the queue. */
    public void release() {
        // The ordering matters: polling stops before plugins are released. Because the queue is
        // emptied first, the status update finds no track and updates no notification.
        positionTracker.stop();
        for (ILPlayerPlugin<Track> each : plugins) {
            each.onRelease();
        }
        plugin = null;
        prepared = false;
        tracks.clear();
        trackIndex = -1;
        releaseAudioFocus();
        updateClientStatus(CLIENT_STATUS_IDLE);
    }

    // ILPlayerLightClient

    @Override
    public Track getTrack() {
        return trackIndex >= 0 && trackIndex < tracks.size() ? tracks.get(trackIndex) : null;
    }

    @Override
    public int getTracksSize() {
        return tracks.size();
    }

    @Override
    public long getSecondId() {
        return secondId;
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    // ILPlayerClient

    @Override
    public int getNextMode() {
        // Cycles through the modes: ORDER (4) is at index 2, and (2 + 1) % 3 = 0 gives LOOP (1);
        // LOOP gives RANDOM, and RANDOM gives ORDER.
        int i = Arrays.binarySearch(MODES, mode);
        return MODES[(i + 1) % MODES.length];
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public Track[] obtainTracks() {
        return tracks.toArray(new Track[tracks.size()]);
    }

    @Override
    public int switch2NextMode() {
        switchMode(getNextMode());
        return mode;
    }

    @Override
    public void switchMode(int mode) {
        this.mode = mode;
        sendStatus();
    }

    @Override
    public int getClientStatus() {
        return clientStatus;
    }

    @Override
    public int[] getDurationAndPosition() {
        return new int[]{duration, position};
    }

    @Override
    public void start() {
        if (getTrack() == null) {
            return;
        }
        // An unprepared track is prepared first; onPluginPrepared then calls start() again, which
        // this time takes the playing branch.
        if (!prepared) {
            changeTrack(trackIndex);
        } else if (canPlay()) {
            tryToGetAudioFocus();
            plugin.onStart();
            positionTracker.start(plugin);
            updateClientStatus(CLIENT_STATUS_PLAYING);
        }
    }

    @Override
    public void start(int position) {
        changeTrack(position);
    }

    @Override
    public void pause() {
        if (plugin != null) {
            plugin.onPause();
        }
        positionTracker.stop();
        // The status becomes PAUSED only when there is a current track, so pausing an empty queue
        // broadcasts nothing.
        if (getTrack() != null) {
            updateClientStatus(CLIENT_STATUS_PAUSED);
        }
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            // Callers pass seconds and the plugin takes milliseconds: 90 becomes 90,000. The new
            // position is broadcast at once without waiting for the seek to finish.
            plugin.onSeekTo(position * 1000);
            onPositionChanged(duration, position);
        }
    }

    @Override
    public void next() {
        if (!tracks.isEmpty()) {
            // ORDER and LOOP both wrap: index 4 in a queue of 5 goes to (4 + 1) % 5 = 0. RANDOM
            // may choose the current index again.
            changeTrack(mode == MODE_RANDOM ? random.nextInt(tracks.size()) : (trackIndex + 1) % tracks.size());
        }
    }

    @Override
    public void previous() {
        if (!tracks.isEmpty()) {
            // Adding the size keeps the remainder non-negative: from index 0 of 5, (0 - 1 + 5) % 5
            // = 4.
            changeTrack(mode == MODE_RANDOM ? random.nextInt(tracks.size())
                    : (trackIndex - 1 + tracks.size()) % tracks.size());
        }
    }

    // ITracksClient: the int argument is the tag of where the tracks come from.

    @Override
    public void addTrackAndPlay(Track track, int from, long secondId) {
        addTracksAndPlay(new Track[]{track}, 0, from, secondId);
    }

    @Override
    public boolean addTrack(Track track, int from, long secondId) {
        return addTracks(new Track[]{track}, 0, from, secondId);
    }

    @Override
    public void addTracksAndPlay(Track[] tracks, int startIndex, int from, long secondId) {
        addTracks(tracks, startIndex, from, secondId);
        // changeTrack ignores an out-of-range startIndex and returns null, leaving the new queue
        // loaded but not playing.
        changeTrack(startIndex);
    }

    @Override
    public boolean addTracks(Track[] tracks, int startIndex, int from, long secondId) {
        // Replacing the queue stops the current plugin and clears prepared, but does not start
        // anything; startIndex is stored without a range check.
        if (plugin != null) {
            plugin.onStop();
        }
        prepared = false;
        this.tracks.clear();
        this.tracks.addAll(Arrays.asList(tracks));
        this.trackIndex = startIndex;
        this.from = from;
        this.secondId = secondId;
        Intent intent = new Intent(ACTION_TRACK_LIST_CHANGED);
        intent.putParcelableArrayListExtra(IKey._TRACK_ARRAY, new ArrayList<Track>(this.tracks));
        intent.putExtra(IKey._TRACK_INDEX, trackIndex);
        send(intent);
        // Always returns true.
        return true;
    }

    // ITracksManager

    @Override
    public Track changeTrack(int index) {
        // An out-of-range index leaves the player untouched and returns null.
        if (index < 0 || index >= tracks.size()) {
            return null;
        }
        positionTracker.stop();
        // Runs before trackIndex is reassigned, so getTrack() still returns the old track whose
        // unfinished prepare is cancelled.
        if (plugin != null) {
            if (!prepared) {
                plugin.cancelPrepare(getTrack());
            }
            plugin.onStop();
        }
        trackIndex = index;
        prepared = false;
        duration = -1;
        position = 0;
        Track track = tracks.get(index);
        Intent intent = new Intent(ACTION_TRACK_CHANGED);
        intent.putExtra(IKey._TRACK, track);
        intent.putExtra(IKey._DURATION, duration);
        intent.putExtra(IKey._POSITION, position);
        intent.putExtra(IKey._TRACKS_SIZE, tracks.size());
        intent.putExtra(IKey._CLIENT_STATUS, clientStatus);
        send(intent);
        // When playback is not allowed the new track is announced as PAUSED, and the old plugin
        // reference is kept.
        if (!canPlay()) {
            updateClientStatus(CLIENT_STATUS_PAUSED);
            return track;
        }
        plugin = null;
        // The loop does not break, so if several plugins share a code the last one in the list
        // wins.
        for (ILPlayerPlugin<Track> each : plugins) {
            if (each.getPluginCode() == track.getPluginCode()) {
                plugin = each;
            }
        }
        if (plugin == null) {
            updateClientStatus(CLIENT_STATUS_IDLE);
            reportPrepareError(IPlugin.ERROR_CODE_UNKNOWN,
                    new CannotInstancePluginException("No plugin for code " + track.getPluginCode()));
            return track;
        }
        // Starting the service here leads to attachService, so the notification can be shown in
        // the foreground for the first track.
        if (service == null) {
            context.startService(new Intent(context, LPlayerService.class));
        }
        updateClientStatus(CLIENT_STATUS_BUFFERING);
        try {
            // The plugin reports back through onPluginPrepared or onPluginPrepareError; an
            // exception thrown right here takes the same error path.
            plugin.onPrepare(track, 0);
        } catch (RuntimeException e) {
            onPluginPrepareError(e);
        }
        return track;
    }

    // ILPlayerStatusManager

    @Override
    public int obtainStatus() {
        return status;
    }

    @Override
    public void updateStatus(int status) {
        this.status = status;
    }

    @Override
    public void updateClientStatus(int status) {
        // Every client-status change both broadcasts the status and refreshes the notification and
        // remote control.
        clientStatus = status;
        sendStatus();
        notifyCallbacks();
    }

    // IAudioFocusManager

    @Override
    public void tryToGetAudioFocus() {
        // A granted request records FOCUSED; any other answer records NO_FOCUS_NO_DUCK.
        updateStatus(audioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? AUDIO_FOCUS_FOCUSED : AUDIO_FOCUS_NO_FOCUS_NO_DUCK);
    }

    @Override
    public void releaseAudioFocus() {
        audioManager().abandonAudioFocus(this);
        updateStatus(AUDIO_FOCUS_NO_FOCUS_NO_DUCK);
    }

    @Override
    public void pauseFromAudioFocus() {
        // Only a pause made while PLAYING is marked as caused by focus loss, so a later focus gain
        // does not resume a pause the user made.
        if (clientStatus == CLIENT_STATUS_PLAYING) {
            pausedByFocus = true;
            pause();
        }
    }

    @Override
    public void startFromAudioFocus() {
        if (pausedByFocus) {
            pausedByFocus = false;
            start();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored while no plugin has been chosen.
        if (plugin == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                updateStatus(AUDIO_FOCUS_FOCUSED);
                plugin.setVolume(1f, 1f);
                startFromAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                updateStatus(AUDIO_FOCUS_NO_FOCUS_CAN_DUCK);
                // Ducking lowers the volume to 20%; a later AUDIOFOCUS_GAIN sets it back to full.
                plugin.setVolume(0.2f, 0.2f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                updateStatus(AUDIO_FOCUS_NO_FOCUS_NO_DUCK);
                pauseFromAudioFocus();
                break;
            // Permanent loss and any other code pause without setting pausedByFocus, so regaining
            // focus does not resume playback.
            default:
                updateStatus(AUDIO_FOCUS_NO_FOCUS_NO_DUCK);
                pause();
                break;
        }
    }

    // IPlugin.OnPluginListener

    @Override
    public void onPluginError(int errorCode) {
        prepared = false;
        positionTracker.stop();
        updateClientStatus(CLIENT_STATUS_IDLE);
        for (LPlayerExceptionListener listener : exceptionListeners) {
            // Playback errors reach listeners as start exceptions with a null throwable, unlike
            // prepare errors, which carry one.
            listener.onStartException(errorCode, null);
        }
    }

    @Override
    public void onPluginPrepareError(Throwable throwable) {
        prepared = false;
        updateClientStatus(CLIENT_STATUS_IDLE);
        reportPrepareError(IPlugin.ERROR_CODE_UNKNOWN, throwable);
    }

    @Override
    public void onPluginBufferingStart() {
        updateClientStatus(CLIENT_STATUS_BUFFERING);
    }

    @Override
    public void onPluginBufferingCompleted() {
        updateClientStatus(CLIENT_STATUS_PLAYING);
    }

    @Override
    public void onPluginPrepared(ILPlayerPlugin plugin) {
        prepared = true;
        // The plugin reports milliseconds: 215,400 becomes 215 seconds.
        duration = plugin.getDuration() / 1000;
        start();
    }

    @Override
    public void onPluginCompleted(ILPlayerPlugin plugin) {
        positionTracker.stop();
        // In ORDER mode playback stops after the last track: with 5 tracks, finishing index 4 sets
        // PAUSED. Because prepared is cleared, a later start() prepares that track again from the
        // beginning. LOOP and RANDOM always go on through next().
        if (mode == MODE_ORDER && trackIndex == tracks.size() - 1) {
            prepared = false;
            updateClientStatus(CLIENT_STATUS_PAUSED);
        } else {
            next();
        }
    }

    @Override
    public void onPluginSeekCompleted(ILPlayerPlugin plugin) {
        onPositionChanged(duration, plugin.getCurrentPosition() / 1000);
    }

    void onPositionChanged(int duration, int position) {
        // Both values are stored so getDurationAndPosition returns the latest ones.
        this.duration = duration;
        this.position = position;
        Intent intent = new Intent(ACTION_TRACK_POSITION_CHANGED);
        intent.putExtra(IKey._POSITION, position);
        intent.putExtra(IKey._DURATION, duration);
        send(intent);
    }

    private boolean canPlay() {
        return startCallback == null || startCallback.canPlay();
    }

    private void reportPrepareError(int code, Throwable throwable) {
        for (LPlayerExceptionListener listener : exceptionListeners) {
            listener.onPrepareException(code, throwable);
        }
    }

    private void sendStatus() {
        Intent intent = new Intent(ACTION_PLAYER_STATUS_CHANGED);
        intent.putExtra(IKey._CLIENT_STATUS, clientStatus);
        intent.putExtra(IKey._MODE, mode);
        intent.putExtra(IKey._DURATION, duration);
        send(intent);
    }

    private void send(Intent intent) {
        // Every broadcast, whatever its action, carries the source tag, second id and current
        // index, so receivers can check which list it belongs to.
        intent.putExtra(IKey._FROM, from);
        intent.putExtra(IKey._SECOND_ID, secondId);
        intent.putExtra(IKey._TRACK_INDEX, trackIndex);
        // Local broadcasts are delivered only within this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void notifyCallbacks() {
        Track track = getTrack();
        if (track == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable(IKey._TRACK, track);
        args.putInt(IKey._CLIENT_STATUS, clientStatus);
        // The notification is built only while a service is attached; the returned id is kept for
        // CMD_CLOSE to cancel.
        if (service != null && notificationCallback != null) {
            notificationId = notificationCallback.onStartForeground(service, args, notifyCount++);
        }
        if (remoteControlCallback != null) {
            remoteControlCallback.onStart(args, 0);
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
