/*
 * Covers the user's own profile tab in the main screen, the profile editor, another user's
 * profile, paged follower lists, the recent-plays list and connecting an outside source through an
 * OAuth sign-in. Each test starts with two fresh accounts on the stub backend, the first signed in
 * over Wi-Fi. Follows and plays are set up directly on the backend before a screen is built.
 * Results are checked through views, the intents each screen starts, the backend's stored user
 * fields and what LocalStorage saved. GalleryProvider answers the content query of the avatar flow
 * with the path of a test image.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;
import com.evvovia.oauth.OAuthActivity;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

/** My profile tab, editing it, another user's profile, follow lists, recent plays, SoundCloud. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final StubServer server = TestSupport.server();
    private Backend.User me;
    private Backend.User bob;

    @Before
    public void accounts() throws Exception {
        me = server.backend.addUser("profile" + System.nanoTime() + "@example.com", "secret1", "Me");
        bob = server.backend.addUser("bob" + System.nanoTime() + "@example.com", "secret1", "Bob");
        TestSupport.signIn(me);
        TestSupport.useWifi();
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the profile intent from only the user's id and nick.
     */
    private Intent profileOf(Backend.User user) throws Exception {
        UserEntity entity = UserEntity.parse(new JSONObject().put("user_id", user.id).put("nick_name", user.nick));
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("extra_user_info", entity);
    }

    @Test
    public void myTabShowsMeMyCountsAndMyPlaysAndOpensTheirLists() {
        server.backend.follow(me, bob);
        server.backend.play(me, 1004);
        server.backend.play(me, 1005);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        View recent = main.findViewById(R.id.profileRecentLayoutView);
        // Recent plays load later and the newest comes first: 1005, named Static Hearts, was
        // played after 1004.
        waitFor(() -> text(recent.findViewById(R.id.songRecent0), R.id.songName).equals("Static Hearts"));
        // Following one user makes the follow count start with 1.
        assertTrue(((TextView) main.findViewById(R.id.followCount)).getText().toString().startsWith("1"));
        assertEquals("Me", text(main.findViewById(R.id.profileTopLayoutView), R.id.screenName));

        recent.findViewById(R.id.recentMore).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        // The more link hands both recent songs to the list screen under extra_datas.
        assertEquals(2, list.getParcelableArrayListExtra("extra_datas").size());
        main.findViewById(R.id.followCount).performClick();
        Intent following = shadowOf(main).getNextStartedActivity();
        // The follow count opens the people list with type 1.
        assertEquals(1, following.getIntExtra("extra_type", 0));
        main.findViewById(R.id.connect).performClick();
        assertEquals(SourceConnectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecentSongOverMobileDataPlaysOnlyOnceAllowed() throws Exception {
        server.backend.play(me, 1004);
        TestSupport.song(1004, 30);
        // On mobile data, tapping a song first asks for consent.
        TestSupport.useMobile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        View song = main.findViewById(R.id.profileRecentLayoutView).findViewById(R.id.songRecent0);
        waitFor(() -> text(song, R.id.songName).equals("Slow River"));
        song.performClick();
        // The neutral button declines, so nothing is queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlayerProxy.getLPlayerClient().getTracksSize());
        song.performClick();
        // The positive button allows playback, and the song is playing once the looper has run for
        // 50 ms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, PlayerProxy.getLPlayerClient().getClientStatus());
    }

    @Test
    public void editingMyProfileKeepsTheLimitsAndSavesNameSignatureAndAvatar() throws Exception {
        ProfileInfoActivity edit = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.name);
        EditText signature = (EditText) edit.findViewById(R.id.description);
        // The limits are tried in turn: an empty name, a 31-character name, then a 101-character
        // signature. Each puts an error on its field and stops the save.
        name.setText("");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals(edit.getString(R.string.profile_info_name_error), name.getError().toString());
        name.setText("0123456789012345678901234567890");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals(edit.getString(R.string.profile_info_name_error), name.getError().toString());
        name.setText("New Me");
        signature.setText(new String(new char[101]).replace('\0', 'x'));
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals(edit.getString(R.string.profile_info_description_error), signature.getError().toString());

        // The avatar: pick one from the gallery, then crop it, as those screens would.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePng(picked);
        // The provider returns this path for any query, so the picked content URI resolves to the
        // PNG just written.
        GalleryProvider.path = picked.getAbsolutePath();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        edit.findViewById(R.id.linearLayout_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the avatar dialog starts the gallery pick, which is answered with a content
        // URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The picked image leads at once to a crop request. Its output extra names the file the
        // cropper must write, so the test writes that file and then returns RESULT_OK with no
        // data.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        writePng(cropped);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // The avatar view's tag becomes the cropped file's path once that image is used, which is
        // what this wait checks.
        waitFor(() -> cropped.getAbsolutePath().equals(edit.findViewById(R.id.roundedImageView).getTag()));

        signature.setText("Hello");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The save updates the backend's nick, signature and icon, and also the user stored
        // locally.
        assertEquals("New Me", me.nick);
        assertEquals("Hello", me.sig);
        assertTrue(me.ico.endsWith(".png"));
        assertEquals("New Me", new LocalStorage().loadUser().nick_name());
    }

    /**
     * Makes any missing parent folders, then writes a 300 by 300 ARGB PNG at quality 100.
     */
    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The gallery's part: the picked image's file path. */
    public static final class GalleryProvider extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is registered; it is static because Robolectric
         * creates the provider instance from the class.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri and selection and returns one row holding path. addRow needs exactly
            // one value per column, so the caller's projection must name a single column.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anotherUsersProfileShowsTheirPlaylistsAndFollowsThem() throws Exception {
        server.backend.addPlaylist(bob, "Bob's Mix", 1001);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileOf(bob)).setup().get();
        // The content layout becomes visible only once the other user's data has loaded.
        waitFor(() -> profile.findViewById(R.id.profile_for_other_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("Bob's Mix", text(profile.findViewById(R.id.profile_for_other_fed_item_1_layout), R.id.square_image_with_text_txtv));

        View follow = profile.findViewById(R.id.profile_for_other_neck_follow_selector_imgv);
        follow.performClick();
        // A follow must reach the backend and also mark the button selected; a second click undoes
        // both.
        waitFor(() -> server.backend.followsUser(me.id, bob.id) && follow.isSelected());
        follow.performClick();
        waitFor(() -> !server.backend.followsUser(me.id, bob.id) && !follow.isSelected());

        profile.findViewById(R.id.profile_for_other_neck_followed_layout).performClick();
        Intent followers = shadowOf(profile).getNextStartedActivity();
        // The followers link and the playlists' more link both carry the viewed user's id, each
        // under its own extra key.
        assertEquals(bob.id, followers.getIntExtra("extra_other_uid", 0));
        profile.findViewById(R.id.profile_for_other_fed_more_txtv).performClick();
        assertEquals(bob.id, shadowOf(profile).getNextStartedActivity().getIntExtra("extra_user_id", 0));
    }

    @Test
    public void followerListsLoadPageAfterPageAndOpenAUser() throws Exception {
        // Twelve followers are more than the first page, which shows 10.
        for (int i = 0; i < 12; i++) {
            server.backend.follow(server.backend.addUser("fan" + i + "-" + System.nanoTime(), "secret1", "Fan " + i), me);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerOrLikerActivity.class)
                .putExtra("extra_type", 2).putExtra("extra_other_uid", -1);
        FollowerOrLikerActivity list = Robolectric.buildActivity(FollowerOrLikerActivity.class, intent).setup().get();
        RecyclerView people = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> people.getAdapter().getItemCount() == 10);
        // A page that fails is asked for again on the next scroll.
        String token = me.token;
        // With a bad token the next page request fails with the server's message. Restoring the
        // token and flinging again loads the last 2 followers.
        me.token = "expired";
        people.fling(0, 20000);
        // A 20000 px/s fling reaches the end of the list, and 3 s of simulated time lets the
        // scroll settle so the list asks for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        me.token = token;
        people.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> people.getAdapter().getItemCount() == 12);
        people.getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecentListPlaysASong() throws Exception {
        ArrayList<SongEntity> songs = new ArrayList<SongEntity>();
        songs.add(TestSupport.song(1002, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentActivity.class)
                .putParcelableArrayListExtra("extra_datas", songs).putExtra("extra_datas_from", 1);
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) recent.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, PlayerProxy.getLPlayerClient().getClientStatus());
    }

    @Test
    public void soundCloudConnectsThroughItsSignInAndDisconnects() throws Exception {
        SourceConnectionActivity connect = Robolectric.buildActivity(SourceConnectionActivity.class).setup().get();
        CheckedTextView box = (CheckedTextView) connect.findViewById(R.id.checkedTextView);
        box.performClick();
        // Peeks at the result request so it can be answered later, then takes the same started
        // intent to build the sign-in screen.
        Intent request = shadowOf(connect).peekNextStartedActivityForResult().intent;
        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, shadowOf(connect).getNextStartedActivity()).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // Opens the sign-in page's URL with redirects turned off. This exposes the redirect target
        // in the Location header, which is passed to the web client as a page load would.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getHeaderField("Location"));
        waitFor(oauth::isFinishing);
        // Passes the sign-in screen's result back to the requester. The box becomes checked and a
        // token beginning with sc is saved.
        shadowOf(connect).receiveResult(request, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        assertTrue(box.isChecked());
        assertTrue(new LocalStorage().loadToken("key_token_soundcloud").access_token().startsWith("sc"));
        // Unchecking disconnects, and afterwards loadToken returns null for that key.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(null, new LocalStorage().loadToken("key_token_soundcloud"));
    }
}
