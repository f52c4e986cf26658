/*
 * Application subclass that sets up process-wide state at startup. It publishes itself as a static
 * instance and fills the ServerConfig host fields from string resources. It then initialises
 * connectivity, the player proxy, an activity tracker on older platforms, a local track-change
 * receiver and Flurry. It also offers a small SharedPreferences cache whose entries expire three
 * hours after writing, and a lazily built Google Analytics tracker.
 */
package com.evvovia.duorey;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evvovia.duorey.common.ConnectivityHelper;
import com.evvovia.duorey.common.PlayerNotification;
import com.evvovia.duorey.common.PlayerStartChecker;
import com.evvovia.duorey.common.RemoteControlHandler;
import com.evvovia.duorey.common.ServerConfig;
import com.evvovia.duorey.common.TrackBroadcastListener;
import com.evvovia.duorey.media.DuoreyStreamPlugin;

import org.obmevo.lplayer.PlayerProxy;

import org.obmevo.lplayer.content.LPlayerReceiver;

public class MainApplication extends Application {

    private static final String TAG = MainApplication.class.getSimpleName();
    /**
     * 获取App实例
     */
    private static MainApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Set only below API level 21; on newer devices it stays null, so callers must check it.
     */
    public ActivityTracker activityTracker;

    public final String getCachedValue(String key) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each value's expiry is stored under the key plus "_time"; when that is absent it
        // defaults to the current time.
        final long expireTime = prefs.getLong(key + "_time", System.currentTimeMillis());
        String value;
        if (expireTime < System.currentTimeMillis()) {
            // An expired entry is deleted together with its timestamp and reported as null.
            prefs.edit().remove(key).remove(key + "_time").apply();
            value = null;
        } else {
            value = prefs.getString(key, null);
        }

        return value;
    }

    public final void putCachedValue(String key, String value) {
        // Expiry is now plus 3600000 * 3 = 10,800,000 ms, which is three hours and fits in an int;
        // apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(key, value)
                .putLong(key + "_time", System.currentTimeMillis() + 3600000 * 3)
                .apply();
    }

    private Tracker tracker;

    public final Tracker getTracker() {
        if (tracker == null) {
            // The second check under the class lock lets a caller that waited skip creation if
            // another caller already built the tracker.
            synchronized (MainApplication.class) {
                if (tracker == null) {
                    tracker = GoogleAnalytics.getInstance(this)
                            .newTracker(R.xml.google_analytics_tracker_release);
                }
            }
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else so getInstance works for code run during the rest of startup.
        instance = this;

        final Context appContext = this.getApplicationContext();

        // Initialize host information.
        Resources res = appContext.getResources();
        // These static ServerConfig fields are overwritten from the release string resources on
        // every process start.
        ServerConfig.baseHost = res.getString(R.string.release_host);
        ServerConfig.basePath = res.getString(R.string.release_version);
        ServerConfig.httpScheme = res.getString(R.string.schema_http);
        ServerConfig.httpsScheme = res.getString(R.string.schema_https);
        ServerConfig.urlTemplate = res.getString(R.string.url_formatter);

        ConnectivityHelper.init(appContext);

        // Plugin code 0 (iTunes and SoundCloud streams) is the only plugin in the build.
        PlayerProxy.init(appContext, new Class<?>[]{DuoreyStreamPlugin.class},
                new PlayerNotification(appContext), new RemoteControlHandler(appContext),
                new PlayerStartChecker(appContext));

        // Register ActivityTracker below API 21
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            // The byte argument only selects the package-private constructor.
            activityTracker = new ActivityTracker((byte) 0);
            registerActivityLifecycleCallbacks(activityTracker);
        }

        // Register TrackChangedReceiver
        TrackBroadcastListener trackListener = new TrackBroadcastListener();
        // The listener holds its own receiver, which wraps the listener and is registered for the
        // track-changed action.
        trackListener.receiver = new LPlayerReceiver(trackListener);
        IntentFilter trackFilter = new IntentFilter("org.obmevo.lplayer.action.TRACK_CHANGED");
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(trackListener.receiver, trackFilter);

        // Flurry starts last, using its key from resources.
        FlurryAgent.init(this, getString(R.string.flurry_key));
    }
}
