/*
 * Shows the signed-in user's profile tab. A background task fetches a profile map through the
 * session logic, and back on the UI thread it fills the header, the follow counts and the recent
 * and weekly song lists, then syncs the recent list with the player's current state. onViewCreated
 * wires the click and refresh listeners, registers a local receiver for player status broadcasts
 * and starts the first load with fastRequest true. Pull-to-refresh and an OK activity result
 * reload with false. onDestroyView cancels the pending task and unregisters the receiver, and the
 * destroyed flag keeps late results away from the views.
 */
package com.evvovia.duorey.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.activity.AbsLogicActivity;
import com.evvovia.duorey.activity.FollowerOrLikerActivity;
import com.evvovia.duorey.activity.ProfileInfoActivity;
import com.evvovia.duorey.activity.RecentActivity;
import com.evvovia.duorey.activity.SourceConnectionActivity;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.widget.ProfileRecentLayoutView;
import com.evvovia.duorey.widget.ProfileTopLayoutView;
import com.evvovia.duorey.widget.SimpleActionListener;
import com.evvovia.duorey.widget.RecentSongsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.ILPlayerClient;

public class MainTabProfileFragment extends BaseTabFragment
		implements SwipeRefreshLayout.OnRefreshListener, RecentSongsListener, SimpleActionListener,
		LPlayerReceiver.OnLPlayerBroadcastReceiverListener {
	@BindView(viewId = R.id.swipeRefreshLayout)
	SwipeRefreshLayout refreshLayout;
	@BindView(viewId = R.id.linearLayout)
	LinearLayout contentLayout;
	@BindView(viewId = R.id.profileTopLayoutView)
	ProfileTopLayoutView profileTopLayout;
	@BindView(viewId = R.id.followCount)
	TextView followCountView;
	@BindView(viewId = R.id.followedCount)
	TextView followedCountView;
	@BindView(viewId = R.id.profileRecentLayoutView)
	ProfileRecentLayoutView profileRecentLayout;
	@BindView(viewId = R.id.progressBar)
	ProgressBar progressBar;

	/**
	 * Created in onViewCreated and unregistered in onDestroyView, so it lives as long as the view
	 * and forwards player status broadcasts to onLPlayerReceive.
	 */
	private LPlayerReceiver playerReceiver;
	/**
	 * Holds the latest load so onDestroyView can cancel it; each loadProfile call replaces the
	 * reference without cancelling an earlier task.
	 */
	private AsyncTask loadTask;

	/**
	 * Runs on the thread-pool executor, so a refresh can run alongside an earlier load that is
	 * still in flight, and results apply in whatever order they finish.
	 */
	private void loadProfile(boolean fastRequest) {
		loadTask =
				new LoadingAsyncTask<Boolean, Object, Message>(this.activityContext, false) {

					@Override
					protected Message doInBackground(Boolean[] params) {
						// what: 1 = loaded, -1 = request failed
						Message msg = new Message();
						try {
							// params[0] is the fastRequest flag given to executeOnExecutor; a
							// RequestException is packed into the message instead of thrown so
							// that onPostExecute, on the UI thread, can show it.
							Map<String, Object> map = ServiceLocator.getSessionLogic().fetchProfile(params[0]);
							msg.what = 1;
							msg.obj = map;
						} catch (RequestException e) {
							msg.what = -1;
							msg.obj = e;
						}
						return msg;
					}

					@Override
					protected void onPostExecute(Message msg) {
						super.onPostExecute(msg);
						// The task can finish after the view is gone, so the destroyed flag skips
						// every view update, including resetting the spinner.
						if (!MainTabProfileFragment.this.destroyed) {
							switch (msg.what) {
								case 1: {
									// The cast expects fetchProfile to return a HashMap holding
									// the keys user, recent and recent_week.
									HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
									UserEntity user = (UserEntity) map.get("user");
									profileTopLayout.setDatas(user);
									// A null user is still handed to setDatas, but the two count
									// views are only rewritten when a user is present and
									// otherwise keep their previous text.
									if (user != null) {
										String flow = MainTabProfileFragment.this.getString(R.string.main_tab3_followCount);
										String flowed = MainTabProfileFragment.this.getString(R.string.main_tab3_followedCount);
										// Each count becomes two lines, the number and then the
										// label in grey #929292; for example 12 is followed by a
										// line break and the grey followCount label.
										followCountView.setText(Html.fromHtml(user.user_flow() + "<br><font color='#929292'>"
												+ flow + "</font>"));
										followedCountView.setText(Html.fromHtml(user.user_flowed()
												+ "<br><font color='#929292'>" +
												flowed + "</font>"));
									}

									List<SongEntity> datas = (List<SongEntity>) map.get("recent");
									List<SongEntity> week = (List<SongEntity>) map.get("recent_week");
									profileRecentLayout.updateSongs(datas,week);
									// After the lists are replaced, the player's status, source
									// and second id are read directly, so the right row is marked
									// without waiting for the next status broadcast.
									ILPlayerClient playerClient = PlayerProxy.getLPlayerClient();
									int status = playerClient.getClientStatus();
									int from = playerClient.getFrom();
									long secondId = playerClient.getSecondId();
									profileRecentLayout.updatePlayerStatus(status, from, secondId);
									// The content stays hidden until the first successful load; a
									// failed load leaves its visibility unchanged.
									contentLayout.setVisibility(View.VISIBLE);

								}
								break;
								case -1: {
									RequestException e = (RequestException) msg.obj;
									e.showToast(this.context);
								}
								break;
							}
							// Runs after either outcome, so the refresh spinner and the progress
							// bar also stop when the request failed.
							refreshLayout.setRefreshing(false);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fastRequest);

	}


	@Override
	public final void onAction() {
		// Called back by profileTopLayout, which gets this fragment as its callback in
		// onViewCreated.
		ProfileInfoActivity.start(MainTabProfileFragment.this);
		AnalyticsTracker.getInstance().sendEvent("I_pro", "double_click_i", "i_view/edit");
	}

	@Override
	public final void onShowRecentSongs(List<SongEntity> songs) {
		// Opens the recent list in mode 1 and logs recent_play_more; onShowMostPlayedSongs uses
		// mode 2 and Most_play_more.
		RecentActivity.start((AbsLogicActivity) MainTabProfileFragment.this.activityContext, songs, 1);
		AnalyticsTracker.getInstance().sendEvent("I_pro", "Click_I_pro", "recent_play_more");
	}

	@Override
	public final void onShowMostPlayedSongs(List<SongEntity> songs) {
		RecentActivity.start((AbsLogicActivity) MainTabProfileFragment.this.activityContext, songs, 2);
		AnalyticsTracker.getInstance().sendEvent("I_pro", "Click_I_pro", "Most_play_more");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK reloads the profile with fastRequest
		// false.
		if (resultCode == Activity.RESULT_OK) {
			loadProfile(false);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			case R.id.followCount: {
				bundle = new Bundle();
				// The two follow buttons pass the same extra_other_uid of -1 and differ only in
				// the mode number, 1 for followCount and 2 for followedCount, and in the analytics
				// label.
				bundle.putInt("extra_other_uid", -1);
				FollowerOrLikerActivity.start(this, 1, bundle);
				AnalyticsTracker.getInstance().sendEvent("I_pro", "Click_I_pro", "Follow_v");
			}
			break;
			case R.id.followedCount: {
				bundle = new Bundle();
				bundle.putInt("extra_other_uid", -1);
				FollowerOrLikerActivity.start(this, 2, bundle);
				AnalyticsTracker.getInstance().sendEvent("I_pro", "Click_I_pro", "Followed_v");
			}
			break;
			case R.id.connect: {
				SourceConnectionActivity.start((AbsLogicActivity) activityContext);
			}
			break;
			default:
				// Ids not handled here fall through to BaseTabFragment's own click handling.
				super.onClick(v);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_tab3, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadTask != null) {
			// cancel(true) may interrupt the running fetch, and a cancelled AsyncTask does not
			// call onPostExecute.
			loadTask.cancel(true);
		}
		LocalBroadcastManager.getInstance(this.activityContext).unregisterReceiver(playerReceiver);
		AnalyticsTracker.getInstance().sendEvent("I_pro", "out", "I_pro_out");
	}

	@Override
	public void onLPlayerReceive(Context context, Intent intent) {
		// Missing extras default to -1, and those values are passed on unchanged to
		// updatePlayerStatus.
		int status = intent.getIntExtra("key_client_status", -1);
		int from = intent.getIntExtra("key_from", -1);
		long secondId = intent.getLongExtra("key_second_id", -1);
		profileRecentLayout.updatePlayerStatus(status, from, secondId);
	}

	@Override
	public void onRefresh() {
		loadProfile(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout.setColorSchemeResources(R.color.element);
		refreshLayout.setOnRefreshListener(this);
		profileTopLayout.setCallback(this);
		followCountView.setOnClickListener(this);
		followedCountView.setOnClickListener(this);
		view.findViewById(R.id.connect).setOnClickListener(this);

		profileRecentLayout.setCallback(this);
		// The filter admits only PLAYER_STATUS_CHANGED broadcasts.
		playerReceiver = new LPlayerReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
		LocalBroadcastManager.getInstance(this.activityContext).registerReceiver(playerReceiver, localIntentFilter);
		// Only this first load uses fastRequest true; refreshes and activity results use false.
		loadProfile(true);
		AnalyticsTracker.getInstance().sendEvent("I_pro", "in", "I_pro_in");
	}

}
