/*
 * Static holder for one shared LPlayer. init stores the application context, plugin classes and
 * callbacks. The first getter after that builds the player lazily from them, and destroy releases
 * it and clears the reference. The exception listener list is passed by reference to every player
 * built, so listeners registered before or after building reach the same player.
 */
package org.obmevo.lplayer;

import android.content.Context;

import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.ITracksClient;
import org.obmevo.lplayer.media.LPlayer;
import org.obmevo.lplayer.media.LPlayerStartCallback;
import org.obmevo.lplayer.media.Track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's way to the player. init hands it the plugin classes (each built with
 * (Context, OnPluginListener)) and the callbacks; until then the getters throw
 * IllegalStateException. destroy releases the player; the next getter builds a new one.
 */
public final class PlayerProxy {
    /**
     * Copy-on-write so the player can loop over the listeners while other code registers or
     * unregisters them.
     */
    private static final List<LPlayerExceptionListener> exceptionListeners =
            new CopyOnWriteArrayList<LPlayerExceptionListener>();
    private static Context appContext;
    private static Class<?>[] pluginClasses;
    private static NotificationCallback notificationCallback;
    private static RemoteControlCallback remoteControlCallback;
    private static LPlayerStartCallback startCallback;
    private static LPlayer player;

    private PlayerProxy() {
    }

    public static void init(Context context, Class<?>[] plugins, NotificationCallback notification,
                            RemoteControlCallback remoteControl, LPlayerStartCallback start) {
        // Keeping only the application context ties the long-lived player to the process rather
        // than to a single Activity.
        appContext = context.getApplicationContext();
        pluginClasses = plugins;
        notificationCallback = notification;
        remoteControlCallback = remoteControl;
        startCallback = start;
        // Drops any earlier player reference, so the next getter builds a new player from the
        // settings just given.
        player = null;
    }

    public static synchronized LPlayer getPlayer() {
        // appContext is set only by init, so this check is what makes every getter throw before
        // init.
        if (appContext == null) {
            throw new IllegalStateException("The player is not started.");
        }
        // Synchronized with destroy, so two threads cannot each build a player.
        if (player == null) {
            player = new LPlayer(appContext, pluginClasses, exceptionListeners,
                    notificationCallback, remoteControlCallback, startCallback);
        }
        return player;
    }

    /**
     * Returns the same object as getPlayer, seen through a narrower interface.
     */
    public static ILPlayerClient<Track> getLPlayerClient() {
        return getPlayer();
    }

    public static ITracksClient<Track> getTracksClient() {
        return getPlayer();
    }

    public static void registerPlayerExceptionListener(LPlayerExceptionListener listener) {
        exceptionListeners.add(listener);
    }

    public static void unregisterPlayerExceptionListener(LPlayerExceptionListener listener) {
        exceptionListeners.remove(listener);
    }

    public static synchronized void destroy(Context context) {
        // Calling destroy twice without a getter in between throws on the second call.
        if (player == null) {
            throw new IllegalStateException("The player is not running.");
        }
        player.release();
        player = null;
    }
}
