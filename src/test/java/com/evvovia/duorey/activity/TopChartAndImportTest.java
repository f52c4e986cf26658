/*
 * Tests the top-chart screen and the playlist importer against the stub server and its stubbed
 * outside services. Each test signs in a fresh user on Wi-Fi and registers six iTunes preview
 * streams with ShadowMediaPlayer, so chart tracks can be prepared. The chart test taps rows and
 * reads the player through PlayerProxy. The import tests put a SoundCloud playlist and token in
 * place, then read the stub backend to see whether a playlist was created.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.Track;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The iTunes top chart (play all, play one, add one) and importing SoundCloud playlists. */
@RunWith(RobolectricTestRunner.class)
public class TopChartAndImportTest {
    private final StubServer server = TestSupport.server();
    private Backend.User me;

    @Before
    public void signIn() throws Exception {
        // The nanoTime suffix keeps each test's user apart on the stub backend.
        me = server.backend.addUser("chart" + System.nanoTime() + "@example.com", "secret1", "Charts");
        TestSupport.signIn(me);
        TestSupport.useWifi();
        for (int id = 1001; id <= 1006; id++) {
            // Each preview gets 30000 ms of length and a 10 ms preparation delay;
            // ShadowMediaPlayer cannot prepare a source without this info.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://itunes.apple.com/preview/" + id + ".m4a"),
                    new ShadowMediaPlayer.MediaInfo(30000, 10));
        }
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    @Test
    public void theChartPlaysAllOrOneAndAddsOneToAPlaylist() {
        TopChartActivity chart = Robolectric.buildActivity(TopChartActivity.class).setup().get();
        RecyclerView list = (RecyclerView) chart.findViewById(R.id.recyclerView);
        // Row 0 is a play-all row and the songs start at row 1, so the test waits for at least two
        // song rows.
        waitFor(() -> list.getChildCount() > 2);
        assertEquals("Morning Light", ((TextView) list.getChildAt(1).findViewById(R.id.songName)).getText().toString());

        // The play-all row queues the whole chart of six tracks from the start.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ILPlayerClient<Track> player = PlayerProxy.getLPlayerClient();
        assertEquals(6, player.getTracksSize());
        assertEquals(TrackFrom.TRACK_FROM_TOP_CHART, player.getFrom());
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());

        // Row 2 is the chart's second song; playing it alone marks the queue as coming from a
        // single chart item.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Night Drive", player.getTrack().getTrackName());
        assertEquals(TrackFrom.TRACK_FROM_TOP_CHART_ITEM, player.getFrom());

        list.getChildAt(3).findViewById(R.id.add).performClick();
        Intent add = shadowOf(chart).getNextStartedActivity();
        // Activities started earlier in the test are skipped until the playlist-adding screen is
        // found.
        while (!PlaylistAddedActivity.class.getName().equals(add.getComponent().getClassName())) {
            add = shadowOf(chart).getNextStartedActivity();
        }
    }

    @Test
    public void importingFirstConnectsSoundCloudThenImportsMyPlaylists() throws Exception {
        PlaylistImporterActivity importer = Robolectric.buildActivity(PlaylistImporterActivity.class).setup().get();
        RecyclerView sources = (RecyclerView) importer.findViewById(R.id.recyclerView);
        // Child 0 is the SoundCloud source; with no token stored, the importer first starts the
        // connection screen for a result.
        sources.getChildAt(0).performClick();
        waitFor(() -> shadowOf(importer).peekNextStartedActivityForResult() != null);
        Intent connect = shadowOf(importer).peekNextStartedActivityForResult().intent;
        assertEquals(SourceConnectionActivity.class.getName(), connect.getComponent().getClassName());

        // As if the user connected: SourceConnectionActivity stores the token OAuthActivity gave.
        // 9999 is counted in the playlist's track_count but no longer in its tracks.
        server.outside.addSoundCloudPlaylist("sc-token", "Imported Mix", 1001, 1005, 9999);
        LocalStorage storage = new LocalStorage();
        // The token is stored as JSON under the key the importer reads, as the connection screen
        // would save it.
        storage.prefs.edit().putString("key_token_soundcloud", "{\"access_token\":\"sc-token\"}").commit();
        // The result is RESULT_CANCELED with no data, yet the test expects the import to go on, so
        // the importer goes by the stored token rather than the result code.
        shadowOf(importer).receiveResult(connect, Activity.RESULT_CANCELED, null);
        waitFor(importer::isFinishing);
        // The importer finishes with RESULT_OK once the playlist is created.
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        Backend.Playlist imported = server.backend.playlist(server.backend.lastPlaylistId());
        assertEquals("Imported Mix", imported.name);
        assertEquals(me.id, imported.creator);
        // Two tracks, 1001 and 1005; 9999 is counted but has no track to import.
        assertEquals(2, imported.tracks.size());
    }

    @Test
    public void leavingTheImporterStopsTheImport() throws Exception {
        server.outside.addSoundCloudPlaylist("sc-left", "Left Behind", 1002);
        new LocalStorage().prefs.edit().putString("key_token_soundcloud", "{\"access_token\":\"sc-left\"}").commit();
        // The newest playlist id before the import, used afterwards to tell whether one was added.
        int before = server.backend.lastPlaylistId();
        PlaylistImporterActivity importer = Robolectric.buildActivity(PlaylistImporterActivity.class).setup().get();
        ((RecyclerView) importer.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // SoundCloud's answer waits for the main thread, and leaving the screen cancels the import first.
        Thread.sleep(300);
        // After a 300 ms pause that lets the SoundCloud request go out, the screen is taken
        // through pause, stop and destroy, as when the user leaves it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(importer);
        instrumentation.callActivityOnStop(importer);
        instrumentation.callActivityOnDestroy(importer);
        // settle lets pending work run, so a late import would show up before the check.
        TestSupport.settle();
        // An unchanged newest id means no playlist was created.
        assertEquals(before, server.backend.lastPlaylistId());
    }
}
