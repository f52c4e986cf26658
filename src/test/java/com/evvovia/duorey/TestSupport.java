package com.evvovia.duorey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.stub.Backend;
import com.evvovia.duorey.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;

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

    /**
     * Lets the requests still under way answer before a test ends: Volley delivers on the main
     * looper, and a background task left waiting would hold up AsyncTask's queue for the next test.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Puts the device on Wi-Fi only, as a connectivity change the app hears. */
    public static void useWifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** Puts the device on mobile data only. */
    public static void useMobile() {
        network(ConnectivityManager.TYPE_MOBILE);
    }

    /** Takes every network away. */
    public static void goOffline() {
        network(-1);
    }

    private static void network(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo active = null;
        for (int each : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = each != type ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    each, 0, true, NetworkInfo.State.CONNECTED);
            connectivity.setNetworkInfo(each, info);
            active = info != null ? info : active;
        }
        connectivity.setActiveNetworkInfo(active);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An iTunes song of the stand-in's catalogue, as search gives it, with the media info a device would find. */
    public static SongEntity song(int id, int seconds) throws Exception {
        String url = "https://itunes.apple.com/preview/" + id + ".m4a";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 10));
        return SongEntity.parse(new JSONObject().put("sid", id).put("name", "Song " + id).put("url", url).put("eid", 1));
    }

    /** Stores this server account as the app's session, as a log-in would. */
    public static void signIn(Backend.User user) throws Exception {
        new LocalStorage().saveUser(UserEntity.parse(new JSONObject()
                .put("user_id", user.id).put("user_token", user.token).put("nick_name", user.nick)
                .put("user_email", user.email)));
    }
}
