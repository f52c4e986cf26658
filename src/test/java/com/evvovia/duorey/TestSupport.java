package com.evvovia.duorey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** What the tests share: the server stand-in, waiting on background work, a signed-in user. */
public final class TestSupport {
    private TestSupport() {
    }

    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: background tasks deliver there. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores this server account as the app's session, as a log-in would. */
    public static void signIn(Backend.User user) throws Exception {
        new LocalStorage().saveUser(UserEntity.parse(new JSONObject()
                .put("user_id", user.id).put("user_token", user.token).put("nick_name", user.nick)
                .put("user_email", user.email)));
    }
}
