/*
 * Lists the songs passed in the intent and passes player status to the adapter so its rows follow
 * the player. onCreate builds the list with padded dividers, sets the title from the source code
 * (1 recently played, 2 most played this week), registers a local receiver for player status
 * broadcasts and seeds the adapter with the client's current status. onLPlayerReceive forwards
 * each later broadcast to the adapter, and onDestroy unregisters the receiver.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.widget.LinearDividerItemDecoration;
import com.evvovia.duorey.widget.RecentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.ILPlayerClient;

public class RecentActivity extends AbsLogicActivity
        implements LPlayerReceiver.OnLPlayerBroadcastReceiverListener {

    @BindView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;

    private RecentAdapter adapter;

    private LPlayerReceiver playerReceiver;

    /**
     * songs is cast to ArrayList, so callers must pass one; from selects the title.
     */
    public static void start(AbsLogicActivity activity, List<SongEntity> songs, int from) {
        Intent intent = new Intent(activity, RecentActivity.class);
        intent.putParcelableArrayListExtra("extra_datas", (ArrayList<SongEntity>) songs);
        intent.putExtra("extra_datas_from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        float top = 8;

        LinearDividerItemDecoration dividerItemDecoration =
                new LinearDividerItemDecoration(getResources(), R.drawable.common_item_decoration, false);
        // Converts 8dp to pixels for the divider padding; at density 2.0 that is 16 px, with any
        // fraction dropped by the cast.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, getResources().getDisplayMetrics());
        dividerItemDecoration.setPadding(padding, padding);

        recyclerView.addItemDecoration(dividerItemDecoration);

        ArrayList<SongEntity> datas = getIntent().getParcelableArrayListExtra("extra_datas");
        adapter = new RecentAdapter(context, datas);
        recyclerView.setAdapter(adapter);

        playerReceiver = new LPlayerReceiver(this);

        IntentFilter intentFilter = new IntentFilter("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
        // Registered through LocalBroadcastManager, so only status broadcasts sent through the
        // same manager arrive; onDestroy removes it.
        LocalBroadcastManager.getInstance(context).registerReceiver(playerReceiver, intentFilter);

        // A missing extra defaults to 1; values other than 1 and 2 keep the default title.
        switch (getIntent().getIntExtra("extra_datas_from", 1)) {
            case 1:
                setTitle(R.string.main_tab3_recent_played);
                break;

            case 2:
                setTitle(R.string.main_tab3_most_played_this_week);
                break;
        }

        // Reads the current status once so the adapter is correct before the first broadcast
        // arrives.
        ILPlayerClient client = PlayerProxy.getLPlayerClient();
        int status = client.getClientStatus();
        int from = client.getFrom();
        long secondId = client.getSecondId();

        adapter.updatePlayerStatus(status, from, secondId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the receiver would keep the destroyed activity's adapter registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playerReceiver);
    }

    @Override
    public void onLPlayerReceive(Context context, Intent intent) {
        // Missing extras default to -1 before being passed to the adapter.
        int status = intent.getIntExtra("key_client_status", -1);
        int from = intent.getIntExtra("key_from", -1);
        long secondId = intent.getLongExtra("key_second_id", -1L);
        adapter.updatePlayerStatus(status, from, secondId);
    }
}
