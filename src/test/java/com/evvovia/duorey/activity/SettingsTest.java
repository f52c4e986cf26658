/*
 * Exercises SettingActivity and the screens it opens: the mobile-data switch, rows that launch
 * other screens, the feedback flow and logging out. Each test signs in a fresh user and sets the
 * activity up. clickRow() clicks a row and takes the intent it started from Robolectric's queue.
 * The feedback test passes intents and results between activities by hand. Player checks go
 * through PlayerProxy, whose state the settings screen is expected to pause or clear.
 */
package com.evvovia.duorey.activity;

import static com.evvovia.duorey.TestSupport.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.TestSupport;
import com.evvovia.duorey.common.AppUtil;
import com.evvovia.duorey.common.LocalStorage;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Settings, about, feedback by e-mail and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built anew before each test.
     */
    private SettingActivity settings;

    @Before
    public void open() throws Exception {
        // The nanoTime suffix gives each test a user of its own on the stub backend.
        TestSupport.signIn(TestSupport.server().backend.addUser("set" + System.nanoTime() + "@example.com", "secret1", "Me"));
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    private Intent clickRow(int id) {
        settings.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call sees the activity
        // started by its own click, provided that click started exactly one.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void turningMobileDataOffPausesThePlayer() throws Exception {
        TestSupport.useMobile();
        SwitchCompat mobile = (SwitchCompat) settings.findViewById(R.id.settings_item_mobile_data_switch);
        // On a mobile network the switch starts off, because mobile data has not been allowed yet.
        assertFalse(mobile.isChecked());
        mobile.setChecked(true);
        // Checking the switch stores the allowance, and AppUtil reads it back.
        assertTrue(AppUtil.isMobileDataAllowed(settings));
        PlayerProxy.getTracksClient().addTracksAndPlay(new Track[]{song(1001, 30)}, 0, 0, 0L);
        // Advancing the main looper 50 ms lets the player prepare and start the track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ILPlayerClient.CLIENT_STATUS_PLAYING, PlayerProxy.getLPlayerClient().getClientStatus());
        // Unchecking the switch while still on mobile data must pause playback at once, with no
        // looper step in between.
        mobile.setChecked(false);
        assertEquals(ILPlayerClient.CLIENT_STATUS_PAUSED, PlayerProxy.getLPlayerClient().getClientStatus());
    }

    @Test
    public void inviteRateAboutAndFeedbackRowsOpenTheirScreens() {
        Intent invite = clickRow(R.id.settings_item_invite_indicatorView);
        // The invite row opens a chooser; the text to share is on the intent wrapped in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertEquals(settings.getString(R.string.settings_content_invite_friends),
                ((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The rate row opens the store page given by this market URI.
        assertEquals("market://details?id=com.evvovia.duorey", clickRow(R.id.settings_item_send_love_indicatorView).getDataString());
        Intent about = clickRow(R.id.settings_item_about_indicatorView);
        // Building AboutActivity from the intent the row started gives it whatever extras the
        // settings screen put on that intent.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.about_version_txtv)).getText().toString());
        assertEquals(SupportInEmailActivity.class.getName(),
                clickRow(R.id.settings_item_support_indicatorView).getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextAndAMailAppThenSendsTheMail() {
        SupportInEmailActivity feedback = Robolectric.buildActivity(SupportInEmailActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_question).performClick();
        // peek leaves the intent in the queue, so the next line can take it to build the question
        // screen and it can be handed back with the result below.
        Intent question = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        SupportInEmaiilQuestionActivity types = Robolectric.buildActivity(SupportInEmaiilQuestionActivity.class,
                shadowOf(feedback).getNextStartedActivity()).setup().get();
        // The question screen's list is the first child of its content view.
        ListView list = (ListView) ((android.view.ViewGroup) types.findViewById(android.R.id.content)).getChildAt(0);
        // Item 2 of the list is the type that shows as "Playlists".
        shadowOf(list).performItemClick(2);
        // receiveResult hands the question screen's result code and intent back to the feedback
        // screen, as if that screen had just finished.
        shadowOf(feedback).receiveResult(question, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("Playlists", ((TextView) feedback.findViewById(R.id.feedback_question)).getText().toString());

        // The same menu item is clicked three times, with one more condition met before each
        // click: first no text, then no mail app, then the mail is sent.
        shadowOf(feedback).clickMenuItem(4097);
        assertEquals(feedback.getString(R.string.support_in_email_warning_no_content), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_input_text)).setText("Songs stop after a minute");
        // checkActivities(true) makes Robolectric treat intents that match no activity as
        // unresolvable, which is why the next click finds no mail client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(feedback).clickMenuItem(4097);
        assertEquals(feedback.getString(R.string.support_in_email_warning_no_emailclient), ShadowToast.getTextOfLatestToast());

        // This mailto intent matches the one the feedback screen sends, so registering a resolver
        // for it makes a mail app available for the third click.
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + feedback.getString(R.string.support_email)));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        shadowOf(feedback).clickMenuItem(4097);
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The mail body begins with the chosen type and then the typed text, each on its own line.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("feedbackType:Playlists\ncontent:Songs stop after a minute"));
    }

    @Test
    public void logOutStopsThePlayerClearsTheSessionAndRestarts() throws Exception {
        TestSupport.useWifi();
        // One track is queued and started, so logging out has something to stop.
        PlayerProxy.getTracksClient().addTracksAndPlay(new Track[]{song(1001, 30)}, 0, 0, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settings.findViewById(R.id.settings_item_logout_indicatorView).performClick();
        // Logging out waits for the confirmation dialog, and its positive button carries out the
        // logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(new LocalStorage().hasUser());
        // No track is left in the player after logout.
        assertEquals(0, PlayerProxy.getLPlayerClient().getTracksSize());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // After logout the app starts again from its launcher screen.
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
    }
}
