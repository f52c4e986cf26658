/*
 * Shared base for the main tabs: it builds each tab's toolbar menu and routes its actions to the
 * player, search and settings screens. onCreate opts into the options menu, onCreateOptionsMenu
 * picks the menu resource from the concrete subclass and wires the status item's action view to
 * onClick, and onOptionsItemSelected handles plain menu items. Tapping the status item, by either
 * path, opens the player for a result with request code 0.
 */
package com.evvovia.duorey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.evvovia.duorey.R;
import com.evvovia.duorey.activity.AbsLogicActivity;
import com.evvovia.duorey.activity.PlayerActivity;
import com.evvovia.duorey.activity.SearchActivity;
import com.evvovia.duorey.activity.SettingActivity;
import com.evvovia.duorey.common.AnalyticsTracker;

public abstract class BaseTabFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Only clicks on the status action view arrive here; unlike the menu path, this one sends
        // no analytics event.
        switch(v.getId()) {
            case R.id.action_status: {
                Intent intent = new Intent(this.activity.getApplicationContext(), PlayerActivity.class);
                this.startActivityForResult(intent, 0);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for the
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(this instanceof MainTabExploreFragment) {
            inflater.inflate(R.menu.menu_main_tab0, menu);
            // A custom action view consumes its own clicks, so they never reach
            // onOptionsItemSelected and need this listener.
            menu.findItem(R.id.action_status).getActionView().setOnClickListener(this);
            return;
        }

        if(this instanceof MainTabActivityFragment) {
            inflater.inflate(R.menu.menu_main_tab1, menu);
            menu.findItem(R.id.action_status).getActionView().setOnClickListener(this);
            return;
        }

        if(this instanceof MainTabPlaylistFragment) {
            inflater.inflate(R.menu.menu_main_tab2, menu);
            menu.findItem(R.id.action_status).getActionView().setOnClickListener(this);
            return;
        }

        // Any subclass other than the four tabs gets no menu.
        if(!(this instanceof MainTabProfileFragment)) {
            return;
        }

        inflater.inflate(R.menu.menu_main_tab3, menu);
        menu.findItem(R.id.action_status).getActionView().setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The host activity must be an AbsLogicActivity, or this cast throws on any item
        // selection.
        AbsLogicActivity logicActivity = (AbsLogicActivity)this.activity;
        switch(item.getItemId()) {
            case R.id.action_search: {
                SearchActivity.start(logicActivity);
                AnalyticsTracker.getInstance().sendEvent("T_in_Search", "Click_search", "search");
                return true;
            }
            case R.id.action_status: {
                Intent intent = new Intent(logicActivity.getApplicationContext(), PlayerActivity.class);
                this.startActivityForResult(intent, 0);
                AnalyticsTracker.getInstance().sendEvent("T_in_play", "Click_play", "play");
                return true;
            }
            case R.id.action_settings: {
                SettingActivity.start(logicActivity);
                return true;
            }
        }

        // Ids not handled above fall through to the inherited handling.
        return super.onOptionsItemSelected(item);
    }
}
