/*
 * Tests the playlist editor, the song search that adds to a playlist, and the screen that picks a
 * playlist for a song. Each screen is built by Robolectric from an intent that carries a
 * PlaylistEntity or a song. Setup gives the signed-in user one playlist holding track 1001, so any
 * addition lands at index 1 and brings it to two tracks. Checks cover toasts, activity results and
 * the stub backend's playlist fields.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my playlist, searching songs for it, and adding a song to one of my playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistEditTest {
    private final StubServer server = TestSupport.server();
    private Backend.User me;
    private Backend.Playlist mine;

    @Before
    public void accounts() throws Exception {
        me = server.backend.addUser("edit" + System.nanoTime() + "@example.com", "secret1", "Me");
        mine = server.backend.addPlaylist(me, "Mine", 1001);
        TestSupport.signIn(me);
        TestSupport.useWifi();
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    private static Intent intent(Class<?> screen, String key, PlaylistEntity playlist) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, playlist);
    }

    /**
     * Fills an editable field as a user would: an ACTION_UP touch on its text view first, then the
     * text goes into its edit view. On a playlist the user does not own, the edit view stays GONE
     * after the touch.
     */
    private static void type(View editable, String text) {
        editable.findViewById(R.id.editable_text_view).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ((EditText) editable.findViewById(R.id.editable_edit_view)).setText(text);
    }

    @Test
    public void theMakerRenamesAndDescribesThePlaylist() throws Exception {
        PlaylistInfoActivity info = Robolectric.buildActivity(PlaylistInfoActivity.class,
                intent(PlaylistInfoActivity.class, "extra_playlist_info", PlaylistDetailTest.entity(mine))).setup().get();
        // A single space counts as blank, so done is refused with a toast.
        type(info.findViewById(R.id.playlist_info_name_edit_view), " ");
        shadowOf(info).clickMenuItem(R.id.action_done);
        assertEquals(info.getString(R.string.playlist_creator_validate_name_cant_blank), ShadowToast.getTextOfLatestToast());

        type(info.findViewById(R.id.playlist_info_name_edit_view), "Sunday");
        type(info.findViewById(R.id.playlist_info_description_edit_view), "Slow songs");
        shadowOf(info).clickMenuItem(R.id.action_done);
        // Saving finishes later, so the test waits for the activity to finish; the result intent
        // then carries the renamed entity.
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("Sunday", ((PlaylistEntity) shadowOf(info).getResultIntent().getParcelableExtra("extra_playlist_info")).list_name());
        assertEquals("Sunday", mine.name);
        assertEquals("Slow songs", mine.comments);
    }

    @Test
    public void aRefusedUpdateIsShownAndLeavesTheScreenOpen() throws Exception {
        PlaylistInfoActivity info = Robolectric.buildActivity(PlaylistInfoActivity.class,
                intent(PlaylistInfoActivity.class, "extra_playlist_info", PlaylistDetailTest.entity(mine))).setup().get();
        // With the token changed the stub refuses the update. The screen must show the server's
        // message, leave no dialog showing, stay open and keep the old name.
        me.token = "expired";
        type(info.findViewById(R.id.playlist_info_name_edit_view), "Sunday");
        shadowOf(info).clickMenuItem(R.id.action_done);
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Mine", mine.name);
    }

    @Test
    public void someoneElsesPlaylistCannotBeEdited() throws Exception {
        Backend.User bob = server.backend.addUser("bob" + System.nanoTime() + "@example.com", "secret1", "Bob");
        Backend.Playlist his = server.backend.addPlaylist(bob, "His");
        PlaylistInfoActivity info = Robolectric.buildActivity(PlaylistInfoActivity.class,
                intent(PlaylistInfoActivity.class, "extra_playlist_info", PlaylistDetailTest.entity(his))).setup().get();
        type(info.findViewById(R.id.playlist_info_name_edit_view), "Taken");
        // Touching a field on another user's playlist never reveals its edit view, so no rename
        // can begin.
        assertEquals(View.GONE, info.findViewById(R.id.playlist_info_name_edit_view).findViewById(R.id.editable_edit_view).getVisibility());
    }

    @Test
    public void searchedSongsFromBothSourcesAreAddedToThePlaylist() throws Exception {
        ActivityController<SearchSongActivity> controller = Robolectric.buildActivity(SearchSongActivity.class,
                intent(SearchSongActivity.class, "extra_playlistEntity", PlaylistDetailTest.entity(mine))).setup();
        SearchSongActivity search = controller.get();
        // The query arrives as a new ACTION_SEARCH intent on the activity that already exists, the
        // way a search widget delivers it.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "neon"));
        RecyclerView results = (RecyclerView) search.findViewById(R.id.frameLayout_result).findViewById(R.id.recyclerView);
        // The results view is looked up again on each check because it may not exist until results
        // arrive; the wait ends at 6 or more rows.
        waitFor(() -> search.findViewById(R.id.frameLayout_result).findViewById(R.id.recyclerView) != null
                && ((RecyclerView) search.findViewById(R.id.frameLayout_result).findViewById(R.id.recyclerView)).getChildCount() >= 6);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.frameLayout_result).findViewById(R.id.recyclerView);
        assertEquals("Night Drive", ((TextView) list.getChildAt(1).findViewById(R.id.songName)).getText().toString());
        list.getChildAt(1).findViewById(R.id.add).performClick();
        // The toast appears only after the add request completes. By then Night Drive sits after
        // 1001, at index 1.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Night Drive", mine.tracks.get(1).get("name"));
        assertEquals(search.getString(R.string.playlist_added_message_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anySongGoesIntoThePlaylistIPick() throws Exception {
        // The song goes in as extra_song, the same key the player screen's add button uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistAddedActivity.class)
                .putExtra("extra_song", TestSupport.song(1006, 30));
        PlaylistAddedActivity added = Robolectric.buildActivity(PlaylistAddedActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) added.findViewById(R.id.recyclerView);
        // The list shows the user's one playlist. Tapping it appends the song and finishes with
        // RESULT_OK.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(added::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());
        assertEquals(2, mine.tracks.size());
        // The added track is matched by the end of its URL, not by its name.
        assertTrue(mine.tracks.get(1).get("url").toString().endsWith("1006.m4a"));
    }
}
