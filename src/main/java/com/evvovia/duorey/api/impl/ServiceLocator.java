/*
 * Lazily creates and hands out one shared instance per service interface, each held through a
 * SoftReference so the garbage collector may reclaim it under memory pressure. Every getter uses
 * the same double-checked pattern: a lock-free read of the live instance, then a recheck and
 * creation under one lock that all seven getters share. After a reclaim, the next call builds a
 * fresh instance, so per-instance state does not outlive reclamation.
 */
package com.evvovia.duorey.api.impl;

import com.evvovia.duorey.api.AccountService;
import com.evvovia.duorey.api.ContentService;
import com.evvovia.duorey.api.PlaylistService;
import com.evvovia.duorey.api.SongService;
import com.evvovia.duorey.api.TrackHandler;
import com.evvovia.duorey.api.UserService;
import com.evvovia.duorey.api.ValidatingCallback;

import java.lang.ref.SoftReference;

public final class ServiceLocator {
    /**
     * Volatile so a reference written under the lock is seen by other threads' lock-free reads.
     * Null means never created; a cleared reference means the instance was reclaimed.
     */
    private static volatile SoftReference<AccountService> accountLogic;
    private static volatile SoftReference<SongService> searchLogic;
    private static volatile SoftReference<PlaylistService> playlistLogic;
    private static volatile SoftReference<ValidatingCallback> importLogic;
    private static volatile SoftReference<ContentService> sessionLogic;
    private static volatile SoftReference<UserService> profileLogic;
    private static volatile SoftReference<TrackHandler> notificationLogic;
    /**
     * Shared by every getter, so creating one service briefly blocks creating any other; returning
     * an existing one takes no lock.
     */
    private static final Object lock = new Object();

    public static AccountService getAccountLogic() {
        AccountService logic;

        // The field is never reset to null once set, so reading it again on the next line cannot
        // give null.
        if (accountLogic != null) {
            logic = accountLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            // The recheck lets a second thread that missed the fast path reuse the first thread's
            // instance, and the assignment inside the condition puts that live instance into logic
            // for the return.
            if ((accountLogic == null) || (null == (logic = accountLogic.get()))) {
                logic = new UserRepository();
                accountLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        // logic is a strong local reference, so the instance cannot be cleared before the caller
        // receives it.
        return logic;
    }

    public static SongService getSearchLogic() {
        SongService logic;

        if (searchLogic != null) {
            logic = searchLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            if ((searchLogic == null) || (null == (logic = searchLogic.get()))) {
                logic = new SearchRepository();
                searchLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        return logic;
    }

    public static PlaylistService getPlaylistLogic() {
        PlaylistService logic;

        if (playlistLogic != null) {
            logic = playlistLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            if ((playlistLogic == null) || (null == (logic = playlistLogic.get()))) {
                // PlaylistServerLogic caches endpoint URLs in its fields; a fresh instance reloads
                // them from resources when each one is first needed.
                logic = new PlaylistServerLogic();
                playlistLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        return logic;
    }

    public static ValidatingCallback getImportLogic() {
        ValidatingCallback logic;

        if (importLogic != null) {
            logic = importLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            if ((importLogic == null) || (null == (logic = importLogic.get()))) {
                // While accept runs, the running thread keeps this instance strongly reachable, so
                // a cancelRequests caller gets the same instance that holds the stored caller and
                // flag.
                logic = new SoundCloudImporter();
                importLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        return logic;
    }

    public static ContentService getSessionLogic() {
        ContentService logic;

        if (sessionLogic != null) {
            logic = sessionLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            if ((sessionLogic == null) || (null == (logic = sessionLogic.get()))) {
                logic = new ContentRepository();
                sessionLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        return logic;
    }

    public static UserService getProfileLogic() {
        UserService logic;

        if (profileLogic != null) {
            logic = profileLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            if ((profileLogic == null) || (null == (logic = profileLogic.get()))) {
                // ProfileServerLogic has no instance fields, so recreating it changes no
                // behaviour.
                logic = new ProfileServerLogic();
                profileLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        return logic;
    }

    public static TrackHandler getNotificationLogic() {
        TrackHandler logic;

        if (notificationLogic != null) {
            logic = notificationLogic.get();
            if (logic != null) {
                return logic;
            }
        }// end of if
        synchronized (lock) {
            if ((notificationLogic == null) || (null == (logic = notificationLogic.get()))) {
                logic = new PlayRecordRepository();
                notificationLogic = new SoftReference<>(logic);
            }// end of if
        }// end of synchronized
        return logic;
    }

}// end of class
