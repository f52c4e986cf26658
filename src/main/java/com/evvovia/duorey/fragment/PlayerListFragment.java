/*
 * Shows the player's current track queue in a RecyclerView and keeps it in step with the player. A
 * loader reads the tracks, the client status and the current index from the player client in the
 * background, and onLoadFinished hands them to the adapter and reports the current track to
 * callback. After that, TRACK_CHANGED broadcasts move the highlight between two rows and
 * TRACK_LIST_CHANGED broadcasts replace the whole list. onCreate sets up the client and the
 * receiver before onCreateView starts the loader, and onDestroy releases both along with the
 * adapter's references.
 */
package com.evvovia.duorey.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.widget.LinearDividerItemDecoration;
import com.evvovia.duorey.widget.PlayerListCallback;
import com.evvovia.duorey.widget.PlayerListAdapter;

import java.util.ArrayList;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.Track;

public class PlayerListFragment extends AbsPlayerFragment
		implements LoaderManager.LoaderCallbacks, PlayerListCallback,
		LPlayerReceiver.OnLPlayerBroadcastReceiverListener {
	static final String TAG = PlayerListFragment.class.getSimpleName();

	private RecyclerView recyclerView;
	private PlayerListAdapter adapter;
	private LocalBroadcastManager localBroadcastManager;
	private LPlayerReceiver playerReceiver;
	private ILPlayerClient playerClient;

	@Override
	public final void onItemClick(View view) {
		// The tapped row's position is used directly as the player's track index, so the adapter
		// rows must stay in the same order as the player's track list.
		int position = this.recyclerView.getChildPosition(view);
		this.playerClient.start(position);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.playerClient = PlayerProxy.getLPlayerClient();
		this.playerReceiver = new LPlayerReceiver(this);
		// Registered in onCreate rather than with the view, so broadcasts are received for the
		// fragment's whole life, until onDestroy.
		this.localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		IntentFilter filter = new IntentFilter("org.obmevo.lplayer.action.TRACK_CHANGED");
		filter.addAction("org.obmevo.lplayer.action.TRACK_LIST_CHANGED");
		this.localBroadcastManager.registerReceiver(this.playerReceiver, filter);
	}

	@Override
	public Loader<Bundle> onCreateLoader(int id, Bundle args) {
		// Loader id 0 is the only loader this fragment uses; it is created in onCreateView and
		// destroyed in onDestroy.
		AsyncTaskLoader<Bundle> loader = new AsyncTaskLoader(getActivity().getApplicationContext()) {

			private Bundle loadTracks() {
				Bundle bundle = null;
				try {
					ILPlayerClient playerClient = PlayerProxy.getLPlayerClient();
					Track[] tracks = (Track[]) playerClient.obtainTracks();
					// A null or empty track array yields a null bundle, which onLoadFinished
					// ignores, leaving the list as it was.
					int length = tracks == null ? 0 : tracks.length;
					if (length > 0) {
						bundle = new Bundle();
						// The bundle uses the same index and list keys as the TRACK_LIST_CHANGED
						// broadcast, so both paths feed setTracks the same way.
						bundle.putInt("key_client_status", playerClient.getClientStatus());
						bundle.putInt("key_track_index", playerClient.getTrackIndex());
						ArrayList trackList = new ArrayList(length);
						for (Track t : tracks) {
							trackList.add(t);
						}
						bundle.putParcelableArrayList("key_track_array", trackList);
					} else {
						bundle = null;
					}
				} catch (Throwable e) {
					// failures are ignored; whatever was loaded so far is returned
				}
				return bundle;
			}

			@Override
			public final Object loadInBackground() {
				return loadTracks();
			}

			@Override
			protected final void onStartLoading() {
				// The loader keeps no cached result, so every start forces a fresh read from the
				// player client.
				forceLoad();
			}
		};
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_player_list, container, false);
		this.recyclerView = (RecyclerView) view.findViewById(R.id.player_list_container_recyclerView);
		Resources resources = getResources();
		LinearDividerItemDecoration dividerItemDecoration =
				new LinearDividerItemDecoration(resources, R.drawable.listview_divider_small, false);
		dividerItemDecoration.setPaddingLeft(resources, R.dimen.player_list_layout_marginLeft);
		this.recyclerView.addItemDecoration(dividerItemDecoration);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
		this.adapter = new PlayerListAdapter(getActivity().getApplicationContext(), this);
		this.recyclerView.setAdapter(this.adapter);
		// Started only after the adapter is attached, because onLoadFinished writes into it.
		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is destroyed first, which stops any further onLoadFinished delivery before
		// the adapter is cleared below.
		getLoaderManager().destroyLoader(0);
		this.localBroadcastManager.unregisterReceiver(this.playerReceiver);
		this.localBroadcastManager = null;
		this.playerReceiver.onDestroy();
		this.playerReceiver = null;
		this.playerClient = null;
		this.recyclerView.setAdapter(null);
		this.recyclerView.destroyDrawingCache();
		this.recyclerView = null;
		// Clearing the adapter's fields drops its references to this fragment as listener, to the
		// inflater and to the track list.
		this.adapter.listener = null;
		this.adapter.inflater = null;
		this.adapter.tracks = null;
		this.adapter = null;
	}

	@Override
	public void onLPlayerReceive(Context context, Intent intent) {
		if (!destroyed) {
			String action = intent.getAction();
			if ("org.obmevo.lplayer.action.TRACK_CHANGED".equals(action)) {
				// The old currentIndex is saved before it is overwritten so that both rows are
				// redrawn; moving from 3 to 4 refreshes rows 3 and 4. A missing index extra counts
				// as 0.
				int index = intent.getIntExtra("key_track_index", 0);
				int currentIndex = this.adapter.currentIndex;
				this.adapter.currentIndex = index;
				Track track = intent.getParcelableExtra("key_track");
				this.adapter.notifyItemChanged(currentIndex);
				this.adapter.notifyItemChanged(index);
				callback.onTrackSelected(track);
			} else if ("org.obmevo.lplayer.action.TRACK_LIST_CHANGED".equals(action)) {
				// The new list and index replace the adapter contents in full, and unlike
				// TRACK_CHANGED, no track is reported to callback.
				int index = intent.getIntExtra("key_track_index", 0);
				ArrayList tracks = intent.getParcelableArrayListExtra("key_track_array");
				this.adapter.setTracks(tracks, index);
				this.adapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Bundle bundle = (Bundle) data;
		if (!destroyed && bundle != null) {
			int index = bundle.getInt("key_track_index");
			ArrayList tracks = bundle.getParcelableArrayList("key_track_array");
			this.adapter.setTracks(tracks, index);
			this.adapter.notifyDataSetChanged();
			// The current track is taken from the loaded list at the loaded index and reported
			// through callback.
			this.callback.onTrackSelected((Track) tracks.get(index));
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
}
