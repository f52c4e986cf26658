/*
 * Opens a playlist's detail screen against the stub backend and checks the track list, play-all,
 * follow, like, share, per-track delete and the header's links to other screens. In the usual case
 * a second user owns the two-track playlist and the signed-in user only visits it. Every test
 * builds the screen through open, which puts the playlist in the launch intent and waits until the
 * list holds one header row plus one row per track. Row 0 is always the header, so track rows
 * start at index 1. Assertions read both the views and the backend's recorded state.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.Track;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** A playlist's detail: header and tracks, play, follow, like, share, delete, the lists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailTest {
    private final StubServer server = TestSupport.server();
    private Backend.User me;
    private Backend.User bob;
    private Backend.Playlist roadTrip;

    @Before
    public void accounts() throws Exception {
        // System.nanoTime makes every email unique, so accounts left on the shared server by
        // earlier tests never clash.
        me = server.backend.addUser("detail" + System.nanoTime() + "@example.com", "secret1", "Me");
        bob = server.backend.addUser("bob" + System.nanoTime() + "@example.com", "secret1", "Bob");
        roadTrip = server.backend.addPlaylist(bob, "Road Trip", 1001, 1002);
        TestSupport.signIn(me);
        TestSupport.useWifi();
        for (int id : new int[]{1001, 1002}) {
            // Gives the media player shadow a 30000 ms duration and a 10 ms preparation delay for
            // each track's preview source, so preparing those tracks succeeds when play-all starts
            // them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://itunes.apple.com/preview/" + id + ".m4a"),
                    new ShadowMediaPlayer.MediaInfo(30000, 10));
        }
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    /**
     * Builds the parcelable from only the id, name and creator keys, with the key names as the
     * parser reads them; the edit tests reuse it.
     */
    static PlaylistEntity entity(Backend.Playlist playlist) throws Exception {
        return PlaylistEntity.parse(new JSONObject().put("lid", playlist.lid).put("list_name", playlist.name)
                .put("creater", playlist.creator));
    }

    private PlaylistDetailActivity open(Backend.Playlist playlist) throws Exception {
        Bundle args = new Bundle();
        // The origin value 0 is put in a bundle and merged into the intent beside the playlist
        // extra.
        args.putInt("extra_playlist_from", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class)
                .putExtra("extra_playlist_info", entity(playlist)).putExtras(args);
        PlaylistDetailActivity detail = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
        RecyclerView list = list(detail);
        // The wait counts the header plus the tracks: 3 children for the two-track Road Trip.
        waitFor(() -> list.getChildCount() == playlist.tracks.size() + 1);
        return detail;
    }

    private static RecyclerView list(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.playlist_detail_list_recyclerView);
    }

    private static View header(Activity detail) {
        return list(detail).getChildAt(0);
    }

    @Test
    public void showsTheTracksAndPlaysThemAll() throws Exception {
        PlaylistDetailActivity detail = open(roadTrip);
        assertEquals("Road Trip", detail.getTitle().toString());
        assertEquals("Morning Light", ((TextView) list(detail).getChildAt(1)
                .findViewById(R.id.playlist_detail_item_track_name_txtv)).getText().toString());
        header(detail).findViewById(R.id.playlist_detail_header_action_play_imgv).performClick();
        // The recorded play on the backend shows that the request has finished; only then does
        // idling the looper let the player start.
        waitFor(() -> roadTrip.plays == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ILPlayerClient<Track> player = PlayerProxy.getLPlayerClient();
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());
        // The player keeps the queue's origin: the playlist source, the playlist's lid as the
        // second id, and both of its tracks.
        assertEquals(TrackFrom.TRACK_FROM_PLAYLIST, player.getFrom());
        assertEquals(roadTrip.lid, player.getSecondId());
        assertEquals(2, player.getTracksSize());
    }

    @Test
    public void followLikeAndShareTheDetailAndReportTheChange() throws Exception {
        PlaylistDetailActivity detail = open(roadTrip);
        // The header measures its action row with that row's fixed height: without one it is 0 px tall.
        assertTrue(((View) header(detail).findViewById(R.id.playlist_detail_header_action_follow_checkedTxtv).getParent()).getHeight() > 0);
        header(detail).findViewById(R.id.playlist_detail_header_action_follow_checkedTxtv).performClick();
        // The backend wait comes first and the checkbox gets a wait of its own, because the
        // checked state can lag the click.
        waitFor(() -> roadTrip.followers.contains(me.id));
        waitFor(() -> ((CheckedTextView) header(detail).findViewById(R.id.playlist_detail_header_action_follow_checkedTxtv)).isChecked());
        header(detail).findViewById(R.id.playlist_detail_header_action_follow_checkedTxtv).performClick();
        waitFor(() -> !roadTrip.followers.contains(me.id));

        header(detail).findViewById(R.id.playlist_detail_header_action_like_checkedTxtv).performClick();
        waitFor(() -> roadTrip.likers.contains(me.id));

        header(detail).findViewById(R.id.playlist_detail_header_action_share_checkedTxtv).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listen to Road Trip"));

        // Leaving after these changes returns RESULT_OK, which lets the opener know the playlist
        // changed.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void onlyTracksIAddedCanBeDeleted() throws Exception {
        // Bob's playlist, which I follow and add a song to: only my song offers Delete, and it goes.
        Backend.Playlist walk = server.backend.addPlaylist(bob, "Walk", 1001);
        server.backend.follow(me, walk);
        server.backend.addSongs(me, walk, 1003);
        PlaylistDetailActivity other = open(walk);
        // Row 1 is track 1001, which the owner added, so its overflow menu hides Delete; row 2 is
        // 1003, added by the signed-in user.
        list(other).getChildAt(1).findViewById(R.id.playlist_detail_item_overflow_indicator).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.playlist_detail_item_overflow_delete_txtv).getVisibility());
        list(other).getChildAt(2).findViewById(R.id.playlist_detail_item_overflow_indicator).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.playlist_detail_item_overflow_delete_txtv).performClick();
        // Delete asks for confirmation first. The wait covers the backend list dropping to 1 track
        // and the screen dropping to header plus 1 row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> walk.tracks.size() == 1 && list(other).getChildCount() == 2);

        // On the user's own playlist, deleting row 2 (track 1002) leaves 1001, whose stored name
        // is Morning Light.
        Backend.Playlist mine = server.backend.addPlaylist(me, "Mine", 1001, 1002);
        PlaylistDetailActivity detail = open(mine);
        list(detail).getChildAt(2).findViewById(R.id.playlist_detail_item_overflow_indicator).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.playlist_detail_item_overflow_delete_txtv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> mine.tracks.size() == 1 && list(detail).getChildCount() == 2);
        assertEquals("Morning Light", mine.tracks.get(0).get("name"));
    }

    @Test
    public void theHeaderOpensTheMakerFollowersLikersAndTheEditor() throws Exception {
        PlaylistDetailActivity detail = open(roadTrip);
        header(detail).findViewById(R.id.playlist_detail_header_follower_message_layout).performClick();
        Intent followers = shadowOf(detail).getNextStartedActivity();
        // The followers link starts the list with type 3 and the likers link with type 4.
        assertEquals(3, followers.getIntExtra("extra_type", 0));
        header(detail).findViewById(R.id.playlist_detail_header_liker_message_layout).performClick();
        assertEquals(4, shadowOf(detail).getNextStartedActivity().getIntExtra("extra_type", 0));
        header(detail).findViewById(R.id.playlist_detail_header_playlist_layout).performClick();
        assertEquals(PlaylistInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Tapping the text on a track row opens a profile screen.
        list(detail).getChildAt(1).findViewById(R.id.scalable_text_view).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Builds the list screen from the intent the followers link produced, so it shows the same
        // playlist's followers; it lists exactly one person, the creator.
        FollowerOrLikerActivity list = Robolectric.buildActivity(FollowerOrLikerActivity.class, followers).setup().get();
        RecyclerView people = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> people.getChildCount() == 1);
        assertEquals("Bob", ((TextView) people.getChildAt(0).findViewById(R.id.name)).getText().toString());
        people.getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
