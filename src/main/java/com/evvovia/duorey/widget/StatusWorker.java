package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import org.obmevo.lplayer.content.LPlayerReceiver;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives every attached PlayerStatusView: while the player plays it makes new bar levels ten
 * times a second; once it stops, the bars drop to zero.
 */
final class StatusWorker extends Handler implements LPlayerReceiver.OnLPlayerBroadcastReceiverListener {
    private static final int MSG_TICK = 1;

    final List<PlayerStatusView> views = new CopyOnWriteArrayList<PlayerStatusView>();
    LPlayerReceiver receiver;
    LocalBroadcastManager broadcastManager;
    volatile boolean playing;
    /** One level per bar, 0 to 15, held in bits 25 to 28. */
    final int[] levels = new int[4];
    private final Random random = new Random();

    StatusWorker(Looper looper) {
        super(looper);
    }

    void execute() {
        removeMessages(MSG_TICK);
        sendEmptyMessage(MSG_TICK);
    }

    @Override
    public void onLPlayerReceive(Context context, Intent intent) {
        playing = intent.getIntExtra("key_client_status", 0) == 1;
        execute();
    }

    @Override
    public void handleMessage(Message msg) {
        for (int i = 0; i < levels.length; i++) {
            levels[i] = playing ? random.nextInt(16) << 25 : 0;
        }
        for (PlayerStatusView view : views) {
            view.setTargetHeights(view.scaleHeights(levels));
        }
        if (playing) {
            sendEmptyMessageDelayed(MSG_TICK, 100L);
        }
    }
}
