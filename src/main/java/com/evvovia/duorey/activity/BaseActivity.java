/*
 * Base class for the app's screens. onCreate points both context fields at the activity, and every
 * setContentView runs ViewInjector over the decor view. A NetworkStateReceiver listens for
 * connectivity changes from onResume to onPause. The action-bar home item finishes the screen.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.evvovia.duorey.common.ViewInjector;

/**
 * Base of every screen: binds the @BindView fields once the content view is set and shows
 * noNetworkView, where a screen has one, while there is no connection.
 */
public class BaseActivity extends ActionBarActivity {
    protected Context context;
    protected Context activityContext;
    View noNetworkView;
    private NetworkStateReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activityContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs only after the layout is inflated. Annotated fields are therefore not set
        // until setContentView returns.
        ViewInjector.injectViews(this, getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers a new receiver, matched by the unregister in onPause. The field
        // therefore holds the receiver that is currently registered.
        networkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // onPause always follows onResume, so the field is set here. Unregistering before
        // super.onPause stops broadcasts while the screen is paused.
        unregisterReceiver(networkStateReceiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
