/*
 * Tests the player reached through PlayerProxy: queuing and starting tracks, the local broadcasts
 * it sends, play modes, seeking, prepare failures, the foreground service and media button, the
 * network gate and play reporting. Before each test the network is set to Wi-Fi. A receiver then
 * collects every TRACK_CHANGED and PLAYER_STATUS_CHANGED broadcast, in arrival order, into
 * broadcasts. play() queues tracks and advances the main looper so preparation finishes. song()
 * builds tracks with an id and a length that the player reports in seconds.
 */
package org.obmevo.lplayer;

import static com.evvovia.duorey.TestSupport.song;
import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.AppUtil;
import com.evvovia.duorey.common.RemoteControlReceiver;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmevo.lplayer.app.LPlayerService;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.Track;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player as MainApplication starts it: queue, broadcasts, modes, seek, errors, service, gate. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in listen(), in the order the broadcasts arrive.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private ILPlayerClient<Track> player;

    @Before
    public void listen() {
        TestSupport.useWifi();
        player = PlayerProxy.getLPlayerClient();
        IntentFilter filter = new IntentFilter("org.obmevo.lplayer.action.TRACK_CHANGED");
        filter.addAction("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
        // LocalBroadcastManager delivers these in-process broadcasts to the receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    private void play(int startIndex, Track... tracks) {
        // The from value and the second id given here come back on the TRACK_CHANGED broadcast as
        // key_from and key_second_id.
        PlayerProxy.getTracksClient().addTracksAndPlay(tracks, startIndex, 16842753, 42L);
        // 50 ms lets the queued track prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void playsAListFromTheFirstTrackAndTellsTheScreens() throws Exception {
        play(0, song(1001, 30), song(1002, 40));
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());
        // Durations and positions are in seconds: 30 for a 30-second song.
        assertEquals(30, player.getDurationAndPosition()[0]);
        // The first broadcast is the track change, and the last one seen carries the playing
        // status.
        Intent changed = broadcasts.get(0);
        assertEquals("org.obmevo.lplayer.action.TRACK_CHANGED", changed.getAction());
        assertEquals(1001L, ((Track) changed.getParcelableExtra("key_track")).getTrackId());
        assertEquals(16842753, changed.getIntExtra("key_from", 0));
        assertEquals(42L, changed.getLongExtra("key_second_id", 0));
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING,
                broadcasts.get(broadcasts.size() - 1).getIntExtra("key_client_status", 0));
    }

    @Test
    public void modesDecideWhatFollowsTheEnds() throws Exception {
        SongEntity first = song(1001, 30);
        SongEntity last = song(1002, 40);
        // Playback starts at index 1, the last track, so the next step in each mode goes past an
        // end.
        play(1, first, last);
        // switch2NextMode returns the mode it switched to; here the values go 1, 2, 4.
        assertEquals(1, player.switch2NextMode());
        // In mode 1, next from the last track wraps to index 0, and previous from index 0 wraps
        // back to index 1.
        player.next();
        assertEquals("loop wraps to the first", 0, player.getTrackIndex());
        player.previous();
        assertEquals("previous wraps to the last", 1, player.getTrackIndex());
        assertEquals(2, player.switch2NextMode());
        player.next();
        // In mode 2 any index may follow, so either of the two is accepted.
        assertTrue(player.getTrackIndex() == 0 || player.getTrackIndex() == 1);
        assertEquals(4, player.switch2NextMode());
        player.start(1);
        // The last track lasts 40 s; advancing 41000 ms runs past its end, and in mode 4 nothing
        // follows, so the player pauses on index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(41000));
        assertEquals("order stops after the last track", ILPlayerClient.CLIENT_STATUS_PAUSED, player.getClientStatus());
        assertEquals(1, player.getTrackIndex());
    }

    @Test
    public void seeksInSeconds() throws Exception {
        play(0, song(1001, 30));
        // seekTo takes seconds; after idling, the reported position is 12.
        player.seekTo(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, player.getDurationAndPosition()[1]);
    }

    @Test
    public void aTrackThatCannotPrepareIsReportedAndPlaysNothing() throws Exception {
        final List<Integer> errors = new ArrayList<Integer>();
        PlayerProxy.registerPlayerExceptionListener(new LPlayerExceptionListener() {
            public boolean onStartException(int code, Throwable throwable) {
                return false;
            }

            public boolean onPrepareException(int code, Throwable throwable) {
                // Each prepare failure adds its code, so the count shows how many tracks failed.
                errors.add(code);
                return false;
            }
        });
        // No media info is registered for this preview URL, so ShadowMediaPlayer cannot prepare it
        // and the player stays idle.
        SongEntity unknown = SongEntity.parse(new org.json.JSONObject().put("sid", 7).put("url", "https://itunes.apple.com/preview/7.m4a"));
        play(0, unknown);
        assertEquals(ILPlayerClient.CLIENT_STATUS_IDLE, player.getClientStatus());
        // A second track, built with an eid and a different URL form, must also fail to prepare
        // and leave the player idle.
        SongEntity rdio = SongEntity.parse(new org.json.JSONObject().put("sid", 8).put("eid", 3).put("url", "rdio:8"));
        play(0, rdio);
        assertEquals(ILPlayerClient.CLIENT_STATUS_IDLE, player.getClientStatus());
        // Both failures reached the listener.
        assertEquals(2, errors.size());
    }

    @Test
    public void theNotificationAndMediaButtonsControlPlayback() throws Exception {
        play(0, song(1001, 30), song(1002, 40));
        // Creating the service while a track plays puts it in the foreground with notification id
        // 12.
        ServiceController<LPlayerService> service = Robolectric.buildService(LPlayerService.class).create();
        assertEquals(12, shadowOf(service.get()).getLastForegroundNotificationId());

        new RemoteControlReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // The receiver may start more than one service, so intents without a key_cmd are skipped
        // until the command is found.
        Intent command = shadowOf(app).getNextStartedService();
        while (command.getIntExtra("key_cmd", 0) == 0) {
            command = shadowOf(app).getNextStartedService();
        }
        assertEquals(5, command.getIntExtra("key_cmd", 0));
        // Delivering that command to the service pauses playback.
        service.withIntent(command).startCommand(0, 1);
        assertEquals(ILPlayerClient.CLIENT_STATUS_PAUSED, player.getClientStatus());

        // Command 18 is expected to move from track 0 to track 1 and play it.
        service.withIntent(new Intent(LPlayerService.ACTION_PLAYER_CONTROL).putExtra("key_cmd", 18)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, player.getTrackIndex());
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());
    }

    @Test
    public void mobileDataPlaysOnlyWhenAllowedAndLosingTheNetworkPauses() throws Exception {
        TestSupport.useMobile();
        play(0, song(1001, 30));
        // On mobile data that has not been allowed, the track is queued but playback stays paused.
        assertEquals(ILPlayerClient.CLIENT_STATUS_PAUSED, player.getClientStatus());
        // Allowing mobile data lets start() play.
        AppUtil.setMobileDataAllowed(app, true, true);
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());
        // Withdrawing the allowance pauses playback at once.
        AppUtil.setMobileDataAllowed(app, false, true);
        assertEquals(ILPlayerClient.CLIENT_STATUS_PAUSED, player.getClientStatus());

        TestSupport.useWifi();
        player.start();
        // Losing the network pauses playback even on Wi-Fi.
        TestSupport.goOffline();
        assertEquals(ILPlayerClient.CLIENT_STATUS_PAUSED, player.getClientStatus());
    }

    @Test
    public void eachPlayedTrackIsRecordedOnTheServer() throws Exception {
        StubServer server = TestSupport.server();
        Backend.User user = server.backend.addUser("player@example.com", "secret1", "Player");
        TestSupport.signIn(user);
        play(0, song(1004, 30));
        // Polls until the backend has a play for this user and song; the loop walks a copy of
        // plays, so it does not run over the live list while more plays can be recorded.
        waitFor(() -> {
            for (Backend.Play each : new ArrayList<Backend.Play>(server.backend.plays)) {
                if (each.uid == user.id && each.sid == 1004) {
                    return true;
                }
            }
            return false;
        });
    }
}
