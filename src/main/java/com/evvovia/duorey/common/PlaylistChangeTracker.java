/*
 * Keeps a count of playlist changes in private shared preferences so a later screen can ask
 * whether anything changed. All three record methods add one to the same counter, and
 * consumePlaylistChange reports whether it was above zero and sets it back to zero, so each batch
 * of changes is reported once. Both paths lock on the class object, so within one process an
 * increment cannot interleave with a read and reset.
 */
package com.evvovia.duorey.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PlaylistChangeTracker {
    public static void recordPlaylistChange(Context context) {
        incrementPlaylistChangeCount(context);
    }

    public static void recordPlaylistUpdate(Context context) {
        incrementPlaylistChangeCount(context);
    }

    public static void recordPlaylistEdit(Context context) {
        incrementPlaylistChangeCount(context);
    }

    // Reports whether any change was recorded since the last call and resets the counter.
    public static boolean consumePlaylistChange(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("subscribed_playlist_helper", 0);
        Class lock = PlaylistChangeTracker.class;
        synchronized(lock) {
            int changeCount = prefs.getInt("extra_change_playlist_info", 0);
            boolean changed = false;
            if(changeCount != 0) {
                // Writing only when the count is nonzero avoids a commit on each poll that has
                // nothing to report.
                prefs.edit().putInt("extra_change_playlist_info", 0).commit();
            }

            if(changeCount > 0) {
                changed = true;
            }

            return changed;
        }
    }

    private static void incrementPlaylistChangeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("subscribed_playlist_helper", 0);
        Class lock = PlaylistChangeTracker.class;
        synchronized(lock) {
            int changeCount = prefs.getInt("extra_change_playlist_info", 0);
            // The commit finishes before the lock is released, so two record calls in a row leave
            // a count of 2 for the next reader.
            prefs.edit().putInt("extra_change_playlist_info", changeCount + 1).commit();
            return;
        }
    }
}
