/*
 * Shows the top chart in a RecyclerView and keeps its playing highlight in step with the player.
 * onCreate wires the adapter, registers a local receiver for player status and track changes, and
 * then loads the chart on a thread-pool AsyncTask. Once the list is set, it reads the player's
 * current state once, and later broadcasts keep it updated. Both paths update the adapter only for
 * the two top-chart TrackFrom sources, and playAll tags its tracks with one of them. The receiver
 * is unregistered in onDestroy.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.common.TrackFrom;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.models.BaseEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.widget.ChartActionListener;
import com.evvovia.duorey.widget.TopChartAdapter;

import java.util.List;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.ILPlayerClient;

public class TopChartActivity extends AbsPlayerStatusOnlyActivity implements ChartActionListener,
LPlayerReceiver.OnLPlayerBroadcastReceiverListener {

	/** activity start method. */
	public static void start(AbsLogicActivity activity) {
		activity.startActivity(new Intent(activity, TopChartActivity.class));
	}

	private LPlayerReceiver receiver;

	@BindView(viewId = R.id.recyclerView)
	private RecyclerView recyclerView;
	@BindView(viewId = R.id.progressBar)
	ProgressBar progressBar;

	TopChartAdapter adapter;

	@Override
	public final void addToPlaylist(SongEntity song) {
		PlaylistAddedActivity.start(this, song, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_chart);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new TopChartAdapter(context);
		// The adapter reports addToPlaylist and playAll back through this listener.
		adapter.listener = this;
		recyclerView.setAdapter(adapter);

		// It is registered before loading starts, so status changes that arrive during the load
		// still reach the already attached adapter.
		receiver = new LPlayerReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
		filter.addAction("org.obmevo.lplayer.action.TRACK_CHANGED");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

		// load
		new LoadingAsyncTask(context, false) {

			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the main thread; a RequestException is returned inside the Message
				// instead of being thrown.
				return buildMessage();
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object data) {
				Message message = (Message) data;
				super.onPostExecute(message);

				// 判断Activity存活
				if (!isDestroyed()) {
					progressBar.setVisibility(View.INVISIBLE);
					switch (message.what) {
						// what -1 carries the RequestException to show as a toast; any other value
						// (1 on success) carries the chart list.
						case -1:
							((RequestException) message.obj).showToast(context);
							break;

						default:
							adapter.setItems((List<BaseEntity>) message.obj, true);
							// Player state is applied only after the items are set, so the
							// selected position has rows to mark.
							loadLPayerStatus();
							break;
					}
				}
			}

			private Message buildMessage() {
				// The Message only holds what and obj between doInBackground and onPostExecute; it
				// is not sent to a Handler.
				Message message = new Message();
				try {
					List<BaseEntity> items = ServiceLocator.getSessionLogic().getTopChart();
					message.what = 1;
					message.obj = items;
				} catch (RequestException e) {
					message.what = -1;
					message.obj = e;
				}
				return message;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Applies the current player state to the adapter. */
	private void loadLPayerStatus() {
		// This snapshot lets the list show playback that started before this screen opened, since
		// broadcasts only report later changes.
		ILPlayerClient lPlayerClient = PlayerProxy.getLPlayerClient();
		int status = lPlayerClient.getClientStatus();
		int position = lPlayerClient.getTrackIndex();
		int from = lPlayerClient.getFrom();
		long secondId = lPlayerClient.getSecondId();
		// Source TrackFrom.TRACK_FROM_TOP_CHART selects by track index, TrackFrom.TRACK_FROM_TOP_CHART_ITEM by
		// secondId; any other source leaves the adapter untouched.
		if (from == TrackFrom.TRACK_FROM_TOP_CHART) {
			adapter.setPlayerState(status);
			adapter.setSelectedPosition(position);
		} else if (from == TrackFrom.TRACK_FROM_TOP_CHART_ITEM) {
			adapter.updatePlayingSelection(status, secondId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the local broadcast manager would
		// keep a reference to this activity.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	@Override
	public void onLPlayerReceive(Context context, Intent intent) {
		// Each extra reads as -1 when it is absent.
		int status = intent.getIntExtra("key_client_status", -1);
		int position = intent.getIntExtra("key_track_index", -1);
		int from = intent.getIntExtra("key_from", -1);
		long secondId = intent.getLongExtra("key_second_id", -1);
		if (from == TrackFrom.TRACK_FROM_TOP_CHART) {
			// The action is checked only for the TrackFrom.TRACK_FROM_TOP_CHART source; the other source
			// updates the same way for both actions.
			String action = intent.getAction();
			// The action is never null here, because the receiver is registered only with a filter
			// that admits these two actions.
			if (action.equals("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED")) {
				// 播放器状态改变 PlayerClientStatus
				adapter.setPlayerState(status);
			} else if (action.equals("org.obmevo.lplayer.action.TRACK_CHANGED")) {
				// 播放曲目改变 Track index
				adapter.setSelectedPosition(position);
			}
		} else if (from == TrackFrom.TRACK_FROM_TOP_CHART_ITEM) {
			adapter.updatePlayingSelection(status, secondId);
		}
	}

	@Override
	public final void playAll(List<SongEntity> songs) {
		// Tagging tracks with TrackFrom.TRACK_FROM_TOP_CHART makes later broadcasts take the index-based
		// branch; playback starts at index 0.
		int from = TrackFrom.TRACK_FROM_TOP_CHART;
		PlayerProxy.getTracksClient().addTracksAndPlay(songs.toArray(new SongEntity[songs.size()]), 0, from, -1);
	}
}
