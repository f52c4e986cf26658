/*
 * Exercises the main screen's three tabs against a StubServer that each test fills with two
 * accounts and a two-song playlist. The signed-in account is stored and Wi-Fi is set before any
 * screen is built. Most checks click a view, then read the intent the screen started or wait,
 * while the main looper runs, for a list to reach a size. Some tests change the server's data or a
 * token midway to force failures, reloads and paging.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The main screen: its tabs and menus, Explore, the activity feed and my playlists. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new server for each test, because JUnit makes a new instance per test.
     */
    private final StubServer server = TestSupport.server();
    private Backend.User me;
    private Backend.User bob;
    private Backend.Playlist roadTrip;

    @Before
    public void accounts() throws Exception {
        // nanoTime keeps these addresses apart from those created by other tests.
        me = server.backend.addUser("me" + System.nanoTime() + "@example.com", "secret1", "Me");
        bob = server.backend.addUser("bob" + System.nanoTime() + "@example.com", "secret1", "Bob");
        // The playlist holds songs 1001 and 1002 and is owned by the second account.
        roadTrip = server.backend.addPlaylist(bob, "Road Trip " + bob.id, 1001, 1002);
        TestSupport.signIn(me);
        // Session and network are set before any screen exists, so the first load finds both.
        TestSupport.useWifi();
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    private MainActivity main(int tab) {
        // The tab is chosen after setup: 0 is Explore, 1 the activity feed and 2 my playlists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab);
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheirTitlesAndTheMenuOpensSearchAndSettings() {
        MainActivity main = main(0);
        View strip = main.findViewById(R.id.pagerSlidingTabStrip);
        // The strip's first child holds the tab titles, and the fourth must read "Me"; the strip's
        // text is the message on failure.
        assertTrue(strip.toString(), ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) strip).getChildAt(0)).getChildAt(3)).getText().toString().equals("Me"));
        // Each next(main) takes the launch it checks, so the following check sees only the next
        // menu's launch.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_status);
        assertEquals(PlayerActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void exploreShowsNewPlaylistsAndOpensThem() {
        MainActivity main = main(0);
        View newSection = main.findViewById(R.id.mainNewLayoutView);
        // The New section fills in once the server answers, so its first slot is awaited by name.
        waitFor(() -> text(newSection.findViewById(R.id.playlist0), R.id.playlistName).equals(roadTrip.name));
        newSection.findViewById(R.id.playlist0).performClick();
        Intent detail = next(main);
        assertEquals(PlaylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        newSection.findViewById(R.id.more).performClick();
        // The More button opens the list with extra_type 2, the value
        // morePlaylistsLoadsPageAfterPage uses to open it directly.
        assertEquals(2, next(main).getIntExtra("extra_type", 0));
        main.findViewById(R.id.mainChartLayoutView).findViewById(R.id.linearLayout).performClick();
        assertEquals(TopChartActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void morePlaylistsLoadsPageAfterPage() {
        // With the playlist from the setup this makes 13, so the first page of 10 leaves 3 for the
        // next.
        for (int i = 0; i < 12; i++) {
            server.backend.addPlaylist(bob, "Paged " + i);
        }
        MorePlaylistActivity more = Robolectric.buildActivity(MorePlaylistActivity.class,
                new Intent().putExtra("extra_type", 2)).setup().get();
        RecyclerView grid = (RecyclerView) more.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // A large scroll brings the list to its end, which asks for the next page.
        grid.scrollBy(0, 100000);
        waitFor(() -> grid.getAdapter().getItemCount() > 10);
    }

    @Test
    public void anEmptyFeedSaysSo() {
        MainActivity main = main(1);
        // The account follows no one, so the feed stays empty and shows its empty view.
        waitFor(() -> main.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theActivityFeedShowsWhatPeopleIFollowDid() {
        server.backend.follow(me, bob);
        // The followed account plays song 1003, which gives the feed one entry.
        server.backend.play(bob, 1003);
        MainActivity main = main(1);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getChildCount() > 0);
        View row = feed.getChildAt(0);
        assertEquals("Bob", text(row.findViewById(R.id.activityTitleLayoutView), R.id.name));
        row.findViewById(R.id.add).performClick();
        assertEquals(PlaylistAddedActivity.class.getName(), next(main).getComponent().getClassName());
        row.findViewById(R.id.name).performClick();
        assertEquals(ProfileActivity.class.getName(), next(main).getComponent().getClassName());

        // Without media info for this preview address, ShadowMediaPlayer cannot prepare it and
        // playback never reaches the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "https://itunes.apple.com/preview/1003.m4a"), new ShadowMediaPlayer.MediaInfo(30000, 10));
        row.findViewById(R.id.linearLayout_song).performClick();
        // Gives the asynchronous prepare time to finish before the player client is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Paper Boats", PlayerProxy.getLPlayerClient().getTrack().getTrackName());
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, PlayerProxy.getLPlayerClient().getClientStatus());
    }

    @Test
    public void aFeedPageThatFailedIsAskedForAgain() {
        server.backend.follow(me, bob);
        for (int i = 0; i < 12; i++) {
            // i % 5 cycles 0 to 4, so twelve plays spread over songs 1001 to 1005, two pages'
            // worth.
            server.backend.play(bob, 1001 + i % 5);
        }
        MainActivity main = main(1);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        String token = me.token;
        // The server now rejects this account's requests, so the next page fails and shows the
        // re-login toast.
        me.token = "expired";
        feed.fling(0, 20000);
        // Three seconds let the fling settle and the page request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // With the token restored, a second fling asks again for the page that failed.
        me.token = token;
        feed.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> feed.getAdapter().getItemCount() > 10);
    }

    @Test
    public void myPlaylistsListsMineAndFollowedAndUnfollowsFromTheMenu() {
        server.backend.follow(me, roadTrip);
        MainActivity main = main(2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.playlist_subscibe_content_recyclerView);
        // Only the followed playlist is listed, because this account owns none.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.playlist_subscribed_item_overflow_indicator_imgv).performClick();
        // The overflow icon opens a popup; its item asks for confirmation, and the dialog's
        // positive button unfollows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.playlist_subscibe_overflow_txtv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The server's follower list must no longer hold this account.
        assertTrue(!roadTrip.followers.contains(me.id));
    }

    @Test
    public void aPlaylistChangedInItsDetailReloadsMyPlaylists() throws Exception {
        server.backend.addPlaylist(me, "Mine");
        MainActivity main = main(2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.playlist_subscibe_content_recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The main screen opens a playlist's detail with request code 7.
        assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // There I follow Road Trip too, and the detail screen reports the change.
        server.backend.follow(me, roadTrip);
        // RESULT_OK makes the main screen reload, and the playlist followed meanwhile adds a
        // second row.
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        waitFor(() -> list.getChildCount() == 2);
        // Page 2 of the cached list comes from the server, not from the cached page 1.
        FutureTask<List<PlaylistEntity>> page2 = new FutureTask<>(
                () -> ServiceLocator.getPlaylistLogic().listUserPlaylists(main, 2, null));
        // Runs on its own thread so that waitFor can keep running the main looper until the task
        // is done.
        new Thread(page2).start();
        waitFor(page2::isDone);
        assertEquals(0, page2.get().size());
    }

    /** Scrolls a short list to rest at its end, as a user's fling would. */
    private static void endOfList(RecyclerView list) {
        // A one-pixel smooth scroll that is stopped at once takes the list through a scroll and
        // back to rest at its end.
        list.smoothScrollBy(0, 1);
        list.stopScroll();
    }

    @Test
    public void myPlaylistsReloadAndLoadMoreNeverHoldEachOtherUp() {
        server.backend.addPlaylist(me, "Mine");
        MainActivity main = main(2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.playlist_subscibe_content_recyclerView);
        View swipe = main.findViewById(R.id.playlist_subscibe_content_swipeRefreshLayout);
        waitFor(() -> list.getChildCount() == 1);
        // A reload asked for while a load-more is under way replaces it.
        endOfList(list);
        // Even a cancelled result from the creator makes the list reload, which the test uses to
        // start a reload on demand.
        main.findViewById(R.id.playlist_menu_item_new_txtv).performClick();
        Intent creator = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(creator, Activity.RESULT_CANCELED, null);
        // The swipe layout is enabled again only once the reload has finished and the row is back.
        waitFor(() -> list.getChildCount() == 1 && swipe.isEnabled());
        // A load-more asked for while a reload is under way ends at once.
        main.findViewById(R.id.playlist_menu_item_new_txtv).performClick();
        creator = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(creator, Activity.RESULT_CANCELED, null);
        endOfList(list);
        // The swipe layout stays enabled right after the load-more attempt.
        assertTrue(swipe.isEnabled());
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void leavingMyPlaylistsWhileTheyLoadEndsTheLoad() throws Exception {
        server.backend.addPlaylist(me, "Mine");
        MainActivity main = main(2);
        View list = main.findViewById(R.id.playlist_subscibe_content_recyclerView);
        // The progress bar is three levels above the list, beside it in the tab's layout.
        View progress = ((View) list.getParent().getParent().getParent()).findViewById(R.id.progressBar);
        // The first load is under way right after setup.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The request is sent; its answer waits for the main thread, and onStop cancels it first.
        Thread.sleep(300);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then stop, in the order the system uses when the screen is left.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aFailedLoadIsShownToTheUser() throws Exception {
        // With the token rejected before the screen is built, the first load fails.
        me.token = "expired";
        main(0);
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void creatingAPlaylistAddsItToMyPlaylists() {
        MainActivity main = main(2);
        main.findViewById(R.id.playlist_menu_item_new_txtv).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        PlaylistCreatorActivity creator = Robolectric.buildActivity(PlaylistCreatorActivity.class, intent).setup().get();
        creator.findViewById(R.id.create).performClick();
        // An empty name is refused with a toast before any request is made.
        assertEquals(creator.getString(R.string.playlist_creator_validate_name_cant_blank), ShadowToast.getTextOfLatestToast());
        ((EditText) creator.findViewById(R.id.name)).setText("Evening");
        creator.findViewById(R.id.create).performClick();
        waitFor(creator::isFinishing);
        // Handing RESULT_OK back makes my playlists reload with the new one.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.playlist_subscibe_content_recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        // The new playlist's row shows the name that was typed.
        assertEquals("Evening", text(list.getChildAt(0), R.id.scalable_text_view));
    }
}
