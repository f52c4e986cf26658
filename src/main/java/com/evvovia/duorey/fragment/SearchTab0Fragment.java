/*
 * Shows playlist search results in a list and opens PlaylistDetailActivity for the playlist the
 * user picks, logging an analytics event. newInstance stores a null list, so the adapter is built
 * in onViewCreated with no items. The public adapter field gives callers access to it afterwards.
 * The adapter reports picks through onPlaylistSelected.
 */
package com.evvovia.duorey.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.activity.PlaylistDetailActivity;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.widget.PlaylistSelectionListener;
import com.evvovia.duorey.widget.SearchTab0Adapter;

import java.util.ArrayList;

public class SearchTab0Fragment extends BaseFragment implements PlaylistSelectionListener {

    @BindView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;
    public SearchTab0Adapter adapter;

    public static SearchTab0Fragment newInstance() {
        SearchTab0Fragment fragment = new SearchTab0Fragment();
        Bundle arguments = new Bundle();
        // Stores null, so onViewCreated hands the adapter a null item list.
        arguments.putParcelableArrayList("extra_datas", null);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_tab0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        // Uses the context field rather than getActivity(), both here and for the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        Bundle arguments = getArguments();
        // Reads back the list stored by newInstance, which is null for fragments made there.
        ArrayList<PlaylistEntity> items = arguments.getParcelableArrayList("extra_datas");
                adapter = new SearchTab0Adapter(context, items);
        // Row picks arrive in onPlaylistSelected.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPlaylistSelected(PlaylistEntity playlistEntity) {
        Bundle extras = new Bundle();
        extras.putInt("extra_playlist_from", 0);
        // Started from the hosting activity, with extra_playlist_from 0 and a final argument of 0;
        // the analytics event is sent after the start call.
        PlaylistDetailActivity.startFromActivity(getActivity(), playlistEntity, extras, 0);
        AnalyticsTracker.getInstance().sendEvent("S_Search",
                "Click_search_result",
                "S_Search_result_5");
    }
}
