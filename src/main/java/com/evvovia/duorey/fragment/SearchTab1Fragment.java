/*
 * Shows song search results together with two further song lists kept under the SoundCloud and
 * iTunes keys, and handles taps on them. newInstance packs the three lists into the arguments, and
 * onViewCreated unpacks them into SearchTab1Adapter, which reports back through
 * SongSelectionListener. Selecting a song hands it to the optional SongAddListener, or opens
 * PlaylistAddedActivity when there is none. Checking a song first checks the network, then plays
 * or pauses and logs an event chosen by the song's eid.
 */
package com.evvovia.duorey.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.activity.PlaylistAddedActivity;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ConnectionGuard;
import com.evvovia.duorey.common.ResultCallback;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.widget.SearchTab1Adapter;
import com.evvovia.duorey.widget.SongSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.obmevo.lplayer.PlayerProxy;

public class SearchTab1Fragment extends BaseFragment implements
        SongSelectionListener {

    @BindView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;
    public SearchTab1Adapter adapter;
    /**
     * Set only by the four-argument newInstance and not stored in the arguments, so a fragment
     * rebuilt from its arguments has none and falls back to PlaylistAddedActivity.
     */
    private SongAddListener listener;

    public static SearchTab1Fragment newInstance(List<SongEntity> songs,
                                                 List<SongEntity> moreSoundCloud,
                                                 List<SongEntity> moreiTunes) {
        SearchTab1Fragment fragment = new SearchTab1Fragment();
        Bundle arguments = new Bundle();
        // The casts need each list to be an ArrayList or null; any other List type throws
        // ClassCastException here.
        arguments.putParcelableArrayList("extra_datas",
                (ArrayList<? extends Parcelable>) songs);
        arguments.putParcelableArrayList("extra_more_soundcloud",
                (ArrayList<? extends Parcelable>) moreSoundCloud);
        arguments.putParcelableArrayList("extra_more_iTunes",
                (ArrayList<? extends Parcelable>) moreiTunes);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static SearchTab1Fragment newInstance(List<SongEntity> songs,
                                                 List<SongEntity> moreSoundCloud,
                                                 List<SongEntity> moreiTunes,
                                                 SongAddListener editable) {
        SearchTab1Fragment fragment = newInstance(songs, moreSoundCloud,
                moreiTunes);
        // Layers the listener on top of the three-list setup done by the other factory.
        fragment.listener = editable;
        return fragment;
    }

    @Override
    public void onSongSelected(SongEntity track) {
        // With a listener set, only the listener handles the track and no activity is opened.
        if (null == listener) {
            PlaylistAddedActivity.start(getActivity(), track, 0);
        } else {
            listener.onSongAdd(track);
        }
    }

    @Override
    public void onSongChecked(final SongEntity entity, final boolean autoPlay) {
        // Nothing happens when context is not an Activity, because ConnectionGuard is built from
        // one.
        if (context instanceof Activity) {
            ConnectionGuard guard = new ConnectionGuard((Activity) context);
            guard.checkNetwork(new ResultCallback() {
                @Override
                public void onResult(boolean connected) {
                    // When offline nothing is played, paused or logged.
                    if (connected) {
                        // autoPlay adds the track and plays it with source 0. Otherwise current
                        // playback is paused.
                        if (autoPlay) {
                            PlayerProxy.getTracksClient().addTrackAndPlay(entity, 0, 0L);
                        } else {
                            PlayerProxy.getLPlayerClient().pause();
                        }
                        // eid values 1 to 4 each send their own event label and any other value
                        // sends none; the event is sent for both the play and the pause branch.
                        switch (entity.eid()) {
                            case 1:
                                AnalyticsTracker.getInstance().sendEvent("S_Search",
                                        "Click_search_result",
                                        "S_Search_result_1_play");
                                break;
                            case 2:
                                AnalyticsTracker.getInstance().sendEvent("S_Search",
                                        "Click_search_result",
                                        "S_Search_result_2_play");
                                break;
                            case 3:
                                AnalyticsTracker.getInstance().sendEvent("S_Search",
                                        "Click_search_result",
                                        "S_Search_result_3_play");
                                break;
                            case 4:
                                AnalyticsTracker.getInstance().sendEvent("S_Search",
                                        "Click_search_result",
                                        "S_Search_result_4_play");
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_tab1,
                container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Any of the three lists is null if newInstance received null for it.
        ArrayList<SongEntity> items = arguments.getParcelableArrayList("extra_datas");
        ArrayList<SongEntity> moreSoundCloud = arguments.getParcelableArrayList("extra_more_soundcloud");
        ArrayList<SongEntity> moreItunes = arguments.getParcelableArrayList("extra_more_iTunes");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchTab1Adapter(getActivity(), items, moreSoundCloud, moreItunes);
        // Selections and checks from rows come back to onSongSelected and onSongChecked.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }
}
