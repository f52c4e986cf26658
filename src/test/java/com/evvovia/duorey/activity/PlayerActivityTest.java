/*
 * Drives the player screen under Robolectric against the stub server, with a two-song queue
 * already playing from index 0 in every test. Setup order matters: the user is signed in and the
 * tracks are queued, and the main looper runs, before the activity is built, so the screen opens
 * on a track that is playing. Tests click the now-playing controls, the share and add buttons, or
 * a queue row. They check the result through the shared player client's state and the intents the
 * activity started.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.Track;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The now-playing page and the queue page of the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Read after each click to confirm the screen changed the player itself, not only its own
     * views.
     */
    private ILPlayerClient<Track> player;
    private PlayerActivity screen;

    @Before
    public void playTwoSongs() throws Exception {
        TestSupport.server();
        TestSupport.signIn(TestSupport.server().backend.addUser("listener@example.com", "secret1", "Listener"));
        TestSupport.useWifi();
        player = PlayerProxy.getLPlayerClient();
        PlayerProxy.getTracksClient().addTracksAndPlay(new Track[]{song(1001, 30), song(1002, 40)}, 0, 0, 0L);
        // Runs 50 ms of simulated main-thread time so playback has started before the screen first
        // reads the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // The selected play button is the sign that the screen has bound to the playing player;
        // every test assumes that state.
        TestSupport.waitFor(() -> screen.findViewById(R.id.player_play_imgv).isSelected());
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    @Test
    public void nowPlayingControlsDriveThePlayer() {
        // The top title is the 1-based position over the queue size, so index 0 of two reads 1/2.
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.player_top_title_txtv)).getText().toString());
        screen.findViewById(R.id.player_play_imgv).performClick();
        // The pause takes effect within the click, so the status is checked with no wait.
        assertEquals(ILPlayerClient.CLIENT_STATUS_PAUSED, player.getClientStatus());
        assertTrue(!screen.findViewById(R.id.player_play_imgv).isSelected());

        screen.findViewById(R.id.player_next_imgv).performClick();
        // Skipping to the next track completes later, so the test waits for 2/2 before reading the
        // activity title, which carries the new track's name.
        TestSupport.waitFor(() -> "2/2".equals(((TextView) screen.findViewById(R.id.player_top_title_txtv)).getText().toString()));
        assertEquals("Song 1002", screen.getTitle().toString());

        screen.findViewById(R.id.player_mode_imgv).performClick();
        assertEquals(1, player.getMode());

        // Calls the seek bar's listener directly with fromUser true, as a drag would. A progress
        // of 20 must land as 20 in slot 1 of the player's duration-and-position pair.
        shadowOf((SeekBar) screen.findViewById(R.id.player_positio_nseekBar)).getOnSeekBarChangeListener()
                .onProgressChanged((SeekBar) screen.findViewById(R.id.player_positio_nseekBar), 20, true);
        assertEquals(20, player.getDurationAndPosition()[1]);
    }

    @Test
    public void theCurrentTrackIsSharedAndAddedToAPlaylist() {
        screen.findViewById(R.id.player_share_checkedTxtv).performClick();
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The share click starts a chooser, and the real share intent rides inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/share/s/1001/"));
        screen.findViewById(R.id.player_add_to_playlist_imgv).performClick();
        // The add click starts its activity within the click, so no wait is needed; the current
        // track goes along as extra_song.
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaylistAddedActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1001L, ((Track) add.getParcelableExtra("extra_song")).getTrackId());
    }

    @Test
    public void theQueueMarksTheCurrentTrackAndPlaysATappedRow() {
        RecyclerView queue = (RecyclerView) screen.findViewById(R.id.player_list_container_recyclerView);
        TestSupport.waitFor(() -> queue.getChildCount() == 2);
        assertEquals("Song 1001", ((TextView) queue.getChildAt(0).findViewById(R.id.player_list_item_name_txtv)).getText().toString());
        // 0 is View.VISIBLE: the playing marker shows on row 0, the current track.
        assertEquals(0, queue.getChildAt(0).findViewById(R.id.player_list_item_playing_imgv).getVisibility());
        queue.getChildAt(1).performClick();
        // The switch to the tapped track finishes in posted work, so 50 ms of idling comes before
        // the index and status are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, player.getTrackIndex());
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());
    }
}
