/*
 * Checks where the launcher goes after its start delay: to the login hub when LocalStorage holds
 * no user, and to the main screen when a session is stored before launch.
 */
package com.evvovia.duorey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvovia.duorey.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private Intent launch() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Moves the clock 1300 ms ahead so the launcher's delayed hand-over runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // The launcher must have finished, so the intent read next is its hand-over.
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserOpensTheLoginHub() {
        assertEquals(LoginConnectionActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withStoredUserOpensTheMainScreen() throws Exception {
        // The account exists on the server and is stored as the session before the launcher
        // starts.
        TestSupport.signIn(TestSupport.server().backend.addUser("ann@example.com", "secret1", "Ann"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
