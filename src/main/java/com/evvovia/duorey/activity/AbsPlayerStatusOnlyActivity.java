/*
 * Base screen whose options menu holds a single status action; clicking that action's view opens
 * PlayerActivity for a result with request code 0.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.evvovia.duorey.R;

public abstract class AbsPlayerStatusOnlyActivity extends AbsLogicActivity
        implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (R.id.action_status == v.getId()) {
            startActivityForResult(new Intent(getApplicationContext(), PlayerActivity.class), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player_status_only, menu);
        // The listener goes on the action view itself, since a custom action view takes the clicks
        // on that item.
        menu.findItem(R.id.action_status).getActionView().setOnClickListener(this);
        return true;
    }
}
