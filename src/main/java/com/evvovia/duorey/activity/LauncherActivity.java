/*
 * Splash screen: it shows AboutFragment without the version line in a full-screen content view
 * and, 1.3 seconds after creation, opens MainActivity when a user is stored or
 * LoginConnectionActivity otherwise, then finishes. Tapping the content toggles FullScreenHelper's
 * visibility, and each time it reports shown, a hide is posted 3 seconds later. All delayed work
 * goes through one Handler, which onDestroy clears.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.AboutFragment;
import com.evvovia.duorey.ui.FullScreenHelper;
import com.evvovia.duorey.ui.FullScreenListener;
import com.evvovia.duorey.R;

import java.util.concurrent.TimeUnit;

public class LauncherActivity extends BaseActivity implements
        View.OnClickListener, FullScreenListener {
    FullScreenHelper playbackController;
    private Handler handler;

    @Override
    public final void onVisibilityChange(boolean show) {
        if (show) {
            handler.postDelayed(new Runnable() {
                public final void run() {
                    playbackController.hide();
                }
            }, 3000L);
        }
    }

    @Override
    public void onClick(View v) {
        boolean visible = playbackController.isVisible();
        FullScreenHelper controller = playbackController;
        if (visible) {
            controller.hide();
        } else {
            controller.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created first, because both delayed posts in this class use it.
        handler = new Handler();
        setContentView(R.layout.activity_launcher);

        View contentView = findViewById(R.id.launcher_content);
        contentView.setOnClickListener(this);

        playbackController = FullScreenHelper.create(this, contentView);
        playbackController.setListener(this);
        playbackController.setup();
        // Hidden right after setup, so the helper starts in its hidden state.
        playbackController.hide();

        // Added only on first creation; after recreation the fragment manager restores the earlier
        // fragment, so a second copy is avoided.
        if (savedInstanceState == null) {
            AboutFragment aboutFragment = new AboutFragment();
            Bundle args = new Bundle();
            args.putBoolean("extra_show_version", false);
            aboutFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.launcher_content, aboutFragment).commit();
        }

        // Delay is 1000 ms plus 300, i.e. 1300 ms; the user check runs when the delay ends, not at
        // creation.
        handler.postDelayed(new Runnable() {
            public final void run() {
                if (new LocalStorage().hasUser()) {
                    MainActivity.startMainActivity(LauncherActivity.this);
                } else {
                    startActivity(new Intent(getApplicationContext(),
                            LoginConnectionActivity.class));
                }
                finish();
            }
        }, TimeUnit.SECONDS.toMillis(1L) + 300L);
    }

    @Override
    protected void onDestroy() {
        // A screen recreated during the delay posts its own callback, so this one is dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
