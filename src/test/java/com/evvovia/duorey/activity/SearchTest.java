/*
 * Drives SearchActivity with search intents against the stub server and checks its two result tabs
 * and its history list. Each test signs in a fresh user on Wi-Fi and starts the activity. query()
 * then delivers an ACTION_SEARCH intent and waits until the results layout is visible. tab() and
 * row() page and scroll so the wanted views are bound before they are read. Song rows are grouped
 * by source, each group being a title row, its songs and a more row, and the positions used below
 * follow that layout.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** Search from the tabs' menu: playlists, songs from SoundCloud and iTunes, and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final StubServer server = TestSupport.server();
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    @Before
    public void open() throws Exception {
        // The nanoTime suffix gives each test its own e-mail address on the stub backend.
        Backend.User me = server.backend.addUser("search" + System.nanoTime() + "@example.com", "secret1", "Me");
        TestSupport.signIn(me);
        TestSupport.useWifi();
        // setup() takes the activity through create, start and resume, so its views exist before
        // any query is sent.
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
    }

    @After
    public void settle() throws InterruptedException {
        // Removes the SoundCloud failure put in by the failing-source test, so a later test using
        // this server reaches every source again.
        server.outside.failingHosts.clear();
        TestSupport.settle();
    }

    private void query(String words) {
        // Search results arrive as a new intent on the running activity, as the system delivers
        // them, instead of starting a second activity.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, words));
        // The results layout turning visible is taken as the sign that the query has been handled.
        waitFor(() -> search.findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE);
    }

    private RecyclerView tab(int index) {
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(index);
        // Idling the main looper lets the pager lay out the selected page; getChildAt(index) then
        // relies on the pager's children being in page order.
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((ViewPager) search.findViewById(R.id.viewPager)).getChildAt(index);
        return (RecyclerView) page.findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void findsPlaylistsByNameAndOpensOne() {
        Backend.User bob = server.backend.addUser("bob" + System.nanoTime() + "@example.com", "secret1", "Bob");
        // The backend id in the name makes this the only playlist the query matches; the query is
        // lower case, so matching must ignore case.
        server.backend.addPlaylist(bob, "Winter Walks " + bob.id);
        query("winter walks " + bob.id);
        RecyclerView playlists = tab(0);
        waitFor(() -> playlists.getChildCount() == 1);
        assertEquals("Winter Walks " + bob.id, text(playlists.getChildAt(0), R.id.playlistName));
        playlists.getChildAt(0).performClick();
        assertEquals(PlaylistDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songsComeFromBothSourcesWithMoreRowsAndPlay() {
        for (int id = 1001; id <= 1006; id++) {
            // ShadowMediaPlayer only prepares sources it has media info for; each SoundCloud
            // stream gets 30000 ms of length and a 10 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.soundcloud.com/tracks/" + id
                    + "/stream?consumer_key=soundcloud-key"), new ShadowMediaPlayer.MediaInfo(30000, 10));
        }
        query("o");
        RecyclerView songs = tab(1);
        // SoundCloud: title, 3 songs, more; iTunes: title, 3 songs, more.
        waitFor(() -> songs.getAdapter().getItemCount() == 10);
        // An iTunes song checked below SoundCloud's "more" stays checked when that group opens.
        String checked = text(row(songs, 6), R.id.songName);
        // Row 6 is the first iTunes song: SoundCloud takes rows 0 to 4 (title, three songs, more)
        // and iTunes begins with its title at row 5.
        row(songs, 6).performClick();
        // Row 4 is SoundCloud's more row; opening it adds two songs, so the count goes from 10 to
        // 12 and the checked song moves from row 6 to row 8.
        row(songs, 4).performClick();
        waitFor(() -> songs.getAdapter().getItemCount() == 12);
        assertEquals(checked, text(row(songs, 8), R.id.songName));
        assertEquals(View.VISIBLE, row(songs, 8).findViewById(R.id.checkIcon).getVisibility());
        // Scrolling back to the top and idling makes child 1 the first SoundCloud song, just below
        // the group title.
        songs.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        songs.getChildAt(1).performClick();
        // 50 ms covers the 10 ms preparation delay given to each stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ILPlayerClient player = PlayerProxy.getLPlayerClient();
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, player.getClientStatus());
        assertEquals(4, player.getTrack() == null ? 0 : ((org.obmevo.lplayer.media.Track) player.getTrack()).getType());
        // Child 2 is the second SoundCloud song; its add button opens the screen for adding a song
        // to a playlist.
        songs.getChildAt(2).findViewById(R.id.add).performClick();
        assertEquals(PlaylistAddedActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noMatchLeavesBothTabsEmptyAndOneFailingSourceLeavesTheOther() {
        query("zzzz");
        // With no match, neither tab has any item, not even group titles.
        assertEquals(0, tab(0).getAdapter().getItemCount());
        assertEquals(0, tab(1).getAdapter().getItemCount());

        // Every request to this host now gets status 503, so only iTunes can answer.
        server.outside.failingHosts.put("api.soundcloud.com", 503);
        query("maya");
        RecyclerView songs = tab(1);
        // The remaining source still gives its rows; child 1 is its first song, since child 0 is
        // the group title.
        waitFor(() -> songs.getAdapter().getItemCount() == 3);
        assertEquals("Slow River", text(songs.getChildAt(1), R.id.songName));
    }

    @Test
    public void historyKeepsTheLatestFirstWithoutRepeatsAndRunsAPastQueryAgain() {
        query("maya");
        query("neon");
        query("maya");
        // Repeating "maya" moves it to the front instead of adding it again, so three queries
        // leave two entries, newest first.
        assertEquals(Arrays.asList("maya", "neon"), new LocalStorage().getSearchHistory());
        // The history list lives in the fragment held in frameLayout; reloadHistory makes it read
        // the stored queries before the rows are counted.
        RecyclerView history = (RecyclerView) search.findViewById(R.id.frameLayout).findViewById(R.id.recyclerView);
        ((com.evvovia.duorey.fragment.SearchHistoryFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout)).reloadHistory();
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("neon", text(history.getChildAt(1), R.id.textView));
        // Child 1 is "neon", the older entry, because the list keeps the stored order.
        history.getChildAt(1).performClick();
        // The query is put back in the search box and submitted; the system then delivers it.
        assertEquals("neon", ((TextView) search.findViewById(android.support.v7.appcompat.R.id.search_src_text)).getText().toString());
        // Once the past query is submitted the history frame is hidden, and it is INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.frameLayout).getVisibility());
    }
}
