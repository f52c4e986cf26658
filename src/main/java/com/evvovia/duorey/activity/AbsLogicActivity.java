/*
 * Base screen that sends the volume keys to the music stream, checks for a stored user on each
 * start, and listens for player failures while started. onStart registers this activity with
 * PlayerProxy and onStop unregisters it, so the two callbacks fire only between those calls. A
 * prepare or start failure that is an AppException shows a short toast; other throwables are
 * ignored.
 */
package com.evvovia.duorey.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.AppUtil;
import com.evvovia.duorey.common.LocalStorage;

import org.obmevo.lplayer.LPlayerExceptionListener;
import org.obmevo.lplayer.PlayerProxy;

public abstract class AbsLogicActivity extends BaseActivity
        implements LPlayerExceptionListener {
    /**
     * Shows the illegal-authorization string resource as a short toast.
     */
    private void notifyDataChanged() {
        Toast.makeText(getApplicationContext(),
                R.string.app_illegal_authorization_for_sound_cloud,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onPrepareException(int i, Throwable throwable) {
        if (throwable instanceof AppException) {
            notifyDataChanged();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no stored user AppUtil.logout is called, and the player listener is still
        // registered after it.
        if (!new LocalStorage().hasUser()) {
            AppUtil.logout(this);
        }
        PlayerProxy.registerPlayerExceptionListener(this);
    }

    @Override
    public boolean onStartException(int i, Throwable throwable) {
        if (throwable instanceof AppException) {
            notifyDataChanged();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerProxy.unregisterPlayerExceptionListener(this);
    }
}
