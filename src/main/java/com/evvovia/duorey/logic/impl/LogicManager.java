/*
 * Hands out one shared implementation per logic interface. Each instance is created on first
 * request and held only through a soft reference, so the collector may reclaim an idle instance
 * under memory pressure and the next request builds a new one. Each getter first reads its
 * volatile field without locking. On a miss it re-checks and creates the instance under one shared
 * lock. Callers should fetch an instance each time it is needed rather than keep state in it.
 */
package com.evvovia.duorey.logic.impl;

import com.evvovia.duorey.logic.IPlaylistImporterLogic;
import com.evvovia.duorey.logic.IPlaylistLogic;
import com.evvovia.duorey.logic.IProfileLogic;
import com.evvovia.duorey.logic.ISearchSongsLogic;
import com.evvovia.duorey.logic.ITrackLogic;
import com.evvovia.duorey.logic.IUserConnectLogic;
import com.evvovia.duorey.logic.IWebServiceApiLogic;

import java.lang.ref.SoftReference;

public class LogicManager {


    /**
     * The private constructor means the class is used only through its static getters.
     */
    private LogicManager() {
    }

    /**
     * There is one soft reference per interface. Each field is volatile so that a reference
     * published inside the lock is seen by readers outside it. Each field stays null until its
     * getter first runs.
     */
    private static volatile SoftReference<IUserConnectLogic> sUserConnectLogicRef;

    private static volatile SoftReference<ISearchSongsLogic> sSearchSongsLogicRef;

    private static volatile SoftReference<IPlaylistLogic> playlistSubscibeLogicRef;

    private static volatile SoftReference<IPlaylistImporterLogic> importLogicRef;

    private static volatile SoftReference<IWebServiceApiLogic> sWebServiceApiLogicRef;

    private static volatile SoftReference<ITrackLogic> trackLogicRef;

    private static volatile SoftReference<IProfileLogic> profileLogicRef;

    /**
     * One monitor guards creation for all seven getters, so creating one instance briefly blocks
     * the others' slow path but never their fast path.
     */
    private static final Object lock = new Object();

    /**
     * Double-checked lazy getter; every getter below repeats these steps with its own field and
     * implementation class.
     */
    public static IUserConnectLogic getIUserConnectLogic() {
        IUserConnectLogic instance = null;

        // Fast path with no lock. get() is read once into a local, so the referent cannot be
        // cleared between the null check and the return.
        if (sUserConnectLogicRef != null) {
            instance = sUserConnectLogicRef.get();

            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            // Re-check under the lock because another thread may have built the instance in the
            // meantime. The assignment inside the condition both tests the referent and keeps a
            // strong local reference to it.
            if (sUserConnectLogicRef == null || (instance = sUserConnectLogicRef.get()) == null) {
                // A fresh instance replaces a collected one. Any per-instance state, such as the
                // importer's cancel state, starts empty again.
                instance = new SimpleUserConnectLogic();

                sUserConnectLogicRef = new SoftReference<>(instance);
            }
        }

        // The strong local reference keeps the returned object alive even if the soft reference is
        // cleared right afterwards.
        return instance;
    }

    public static ISearchSongsLogic getISearchSongsLogic() {
        ISearchSongsLogic instance = null;

        if (sSearchSongsLogicRef != null) {
            instance = sSearchSongsLogicRef.get();

            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            if (sSearchSongsLogicRef == null || (instance = sSearchSongsLogicRef.get()) == null) {
                instance = new SimpleSearchSongsLogic();

                sSearchSongsLogicRef = new SoftReference<>(instance);
            }
        }

        return instance;
    }

    /**
     * Same pattern as getIUserConnectLogic, backed by playlistSubscibeLogicRef.
     */
    public static IPlaylistLogic getPlaylistLogic() {
        IPlaylistLogic instance = null;

        if (playlistSubscibeLogicRef != null) {
            instance = playlistSubscibeLogicRef.get();
            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            if (playlistSubscibeLogicRef == null || (instance = playlistSubscibeLogicRef.get()) == null) {
                instance = new SimplePlaylistLogic();
                playlistSubscibeLogicRef = new SoftReference<>(instance);
            }
        }
        return instance;
    }

    /**
     * Same pattern. An importer that is running an import stays reachable from that thread's
     * stack, so a cancelAll through this getter reaches the same instance meanwhile.
     */
    public static IPlaylistImporterLogic getPlaylistImporterLogic() {
        IPlaylistImporterLogic instance = null;

        if (importLogicRef != null) {
            instance = importLogicRef.get();
            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            if (importLogicRef == null || (instance = importLogicRef.get()) == null) {
                instance = new SimplePlaylistImporterLogic();
                importLogicRef = new SoftReference<>(instance);
            }
        }

        return instance;
    }

    public static IWebServiceApiLogic getIWebServiceApiLogic() {
        // No initializer is needed, because every path assigns instance before it is read.
        IWebServiceApiLogic instance;

        if (sWebServiceApiLogicRef != null) {
            instance = sWebServiceApiLogicRef.get();

            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            if (sWebServiceApiLogicRef == null || (instance = sWebServiceApiLogicRef.get()) == null) {
                instance = new SimpleWebServiceApiLogic();
                sWebServiceApiLogicRef = new SoftReference<>(instance);
            }
        }

        return instance;
    }

    public static IProfileLogic getProfileLogic() {
        IProfileLogic instance;

        if (profileLogicRef != null) {
            instance = profileLogicRef.get();

            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            if (profileLogicRef == null || (instance = profileLogicRef.get()) == null) {
                instance = new SimpleProfileLogic();
                profileLogicRef = new SoftReference<>(instance);
            }
        }

        return instance;
    }

    /**
     * Same pattern, backed by trackLogicRef.
     */
    public static ITrackLogic getTrackLogic() {
        ITrackLogic instance;

        if (trackLogicRef != null) {
            instance = trackLogicRef.get();

            if (instance != null) {
                return instance;
            }
        }

        synchronized (lock) {
            if (trackLogicRef == null || (instance = trackLogicRef.get()) == null) {
                instance = new SimpleTrackLogic();
                trackLogicRef = new SoftReference<>(instance);
            }
        }

        return instance;
    }

}
