/*
 * Repeating timer on the main thread that, once a second, reads the playing plugin's position and
 * duration and passes them to the player in seconds. start replaces the callback and restarts the
 * loop; stop drops the pending message so the loop ends.
 */
package org.obmevo.lplayer.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Polls the playing plugin once a second (message CMD_UPDATE_POSITION) and hands the position
 * and duration, in seconds, to the player.
 */
public class LPlayPositionTracker extends Handler {
    public interface PositionTrackerCallback {
        /** Milliseconds. */
        int getCurrentPosition();
        /** Milliseconds. */
        int getDuration();
        boolean isLooping();
    }

    private final LPlayer player;
    private PositionTrackerCallback callback;

    LPlayPositionTracker(LPlayer player) {
        // Bound to the main looper, so handleMessage and the player calls it makes run on the main
        // thread whatever thread called start.
        super(Looper.getMainLooper());
        this.player = player;
    }

    void start(PositionTrackerCallback callback) {
        this.callback = callback;
        // Removing any pending message first keeps a repeated start from running two loops at
        // twice the rate.
        removeMessages(ICommand.CMD_UPDATE_POSITION);
        sendEmptyMessage(ICommand.CMD_UPDATE_POSITION);
    }

    void stop() {
        // The callback is kept, but with no pending message the loop does not run again until
        // start.
        removeMessages(ICommand.CMD_UPDATE_POSITION);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ICommand.CMD_UPDATE_POSITION && callback != null) {
            // Integer division floors milliseconds to seconds: 125,999 ms becomes 125. The
            // argument order is duration, then position.
            player.onPositionChanged(callback.getDuration() / 1000, callback.getCurrentPosition() / 1000);
            // Re-posting after each update is what keeps the loop alive; stop breaks it by
            // removing this message.
            sendEmptyMessageDelayed(ICommand.CMD_UPDATE_POSITION, 1000L);
        }
    }
}
