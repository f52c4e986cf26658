/*
 * Opens the about screen: start launches it, and onCreate inflates the shared profile layout and
 * places a new AboutFragment in its content container.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvovia.duorey.R;
import com.evvovia.duorey.fragment.AboutFragment;

/**
 * About the app: AboutFragment with its version line.
 */
public class AboutActivity extends AbsLogicActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Add the fragment only on a fresh start. After recreation the fragment manager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profile_content, new AboutFragment()).commit();
        }
    }
}
