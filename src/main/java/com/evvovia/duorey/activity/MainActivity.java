package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvovia.duorey.R;

/**
 * The main screen, shown once a user is stored.
 */
public class MainActivity extends AbsLogicActivity {

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
