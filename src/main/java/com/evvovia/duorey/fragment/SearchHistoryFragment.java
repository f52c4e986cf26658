/*
 * Lists the saved search history from LocalStorage and passes a tapped entry to the public
 * listener as a query. onViewCreated builds the adapter and sets this fragment as its history
 * listener, so taps arrive in onStringSelected. reloadHistory reads storage again into that same
 * adapter, so it can only run after onViewCreated.
 */
package com.evvovia.duorey.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.widget.SearchHistoryAdapter;
import com.evvovia.duorey.widget.StringListener;

import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements StringListener {

    @BindView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    public QueryListener listener;
    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

    @Override
    public void onStringSelected(String history) {
        // A tap is dropped when no listener is set.
        if (null != listener) {
            listener.onQuery(history);
        }
    }

    /**
     * Uses the adapter built in onViewCreated, so it needs the view to exist.
     */
    public final void reloadHistory() {
        LocalStorage storage = new LocalStorage();
        List<String> items = storage.getSearchHistory();
        adapter.setItems(items, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_history,
                container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        LocalStorage storage = new LocalStorage();
        List<String> items = storage.getSearchHistory();
        adapter = new SearchHistoryAdapter(getActivity(), items);
        // Taps on history rows come back through onStringSelected.
        adapter.historyListener = this;
        recyclerView.setAdapter(adapter);
    }
}
